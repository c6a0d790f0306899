/*
 * Adapts a widget's reveal geometry to the Property API, so an ObjectAnimator can read and write
 * it by calling the widget's getRevealInfo and setRevealInfo on each frame.
 */
package app.circularreveal;

import android.util.Property;
import com.google.android.material.circularreveal.CircularRevealWidget.RevealInfo;

public class CircularRevealProperty extends Property<CircularRevealWidget, RevealInfo> {
    /**
     * A property that controls the {@link RevealInfo} of a {@link CircularRevealWidget}.
     */
    public static final Property<CircularRevealWidget, RevealInfo> CIRCULAR_REVEAL =
            new CircularRevealProperty("circularReveal");

    /**
     * The constructor is private, so CIRCULAR_REVEAL, named "circularReveal", is the only
     * instance, and every animator shares it.
     */
    private CircularRevealProperty(String name) {
        super(RevealInfo.class, name);
    }

    @Override
    public RevealInfo get(CircularRevealWidget object) {
        return object.getRevealInfo();
    }

    @Override
    public void set(CircularRevealWidget object, RevealInfo value) {
        object.setRevealInfo(value);
    }
}
