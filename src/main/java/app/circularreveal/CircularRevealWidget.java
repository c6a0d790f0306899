package app.circularreveal;

import android.graphics.drawable.Drawable;
import com.google.android.material.circularreveal.CircularRevealWidget.RevealInfo;

/**
 * Definition for the functionality required to perform circular reveal animations.
 */
public interface CircularRevealWidget {

    /**
     * Sets the Drawable used as overlay during the reveal.
     *
     * @param drawable The overlay drawable
     */
    public void setCircularRevealOverlayDrawable(final Drawable drawable);

    /**
     * Sets the RevealInfo used to define the boundaries of the circular reveal.
     *
     * @param revealInfo The RevealInfo defining the current reveal
     */
    public void setRevealInfo(RevealInfo revealInfo);

    /**
     * Gets the RevealInfo used to define the boundaries of the circular reveal.
     *
     * @return The RevealInfo defining the current reveal, or null if none has been set.
     */
    public RevealInfo getRevealInfo();

    /**
     * Sets the color of the scrim used during the reveal.
     *
     * @param color The color of the scrim.
     */
    public void setCircularRevealScrimColor(int color);

    /**
     * Gets the color of the scrim used during the reveal.
     *
     * @return The color of the scrim
     */
    public int getCircularRevealScrimColor();

    /**
     * Called when a reveal animation starts.
     */
    public void buildCircularRevealCache();

    /**
     * Called when a reveal animation ends.
     */
    public void destroyCircularRevealCache();
}
