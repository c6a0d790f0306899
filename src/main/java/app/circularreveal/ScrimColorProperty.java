/*
 * Lets an animator drive a widget's scrim color as a boxed Integer, passing each get and set
 * through to the widget's color accessors.
 */
package app.circularreveal;

import android.util.Property;

/**
 * An int property that controls the scrim color of a {@link CircularRevealWidget}.
 */
public class ScrimColorProperty extends Property<CircularRevealWidget, Integer> {
    public static final Property<CircularRevealWidget, Integer>
            CIRCULAR_REVEAL_SCRIM_COLOR = new ScrimColorProperty("circularRevealScrimColor");

    private ScrimColorProperty(String name) {
        super(Integer.class, name);
    }

    @Override
    public Integer get(CircularRevealWidget object) {
        return object.getCircularRevealScrimColor();
    }

    @Override
    public void set(CircularRevealWidget object, Integer value) {
        // The Integer is unboxed into the widget's int setter, so a null value throws a
        // NullPointerException.
        object.setCircularRevealScrimColor(value);
    }
}
