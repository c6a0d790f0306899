package app.circularreveal;

/**
 * Constants used for circular reveal animations.
 */
public class CircularRevealConstants {

    /**
     * The reveal mode used for circular reveal animations.
     */
    public static final int REVEAL_MODE;

    static {
        // Set in a static block, so callers do not inline the value.
        REVEAL_MODE = 2;
    }

}
