/*
 * Enumerates the four quarter-turn rotations, each carrying its angle in degrees from 0 to 270,
 * read back through getDegrees.
 */
package app.display;

public enum Rotation {
    Rotate_0(0),
    Rotate_90(90),
    Rotate_180(180),
    Rotate_270(270);

    private final int degrees;

    Rotation(int degrees) {
        this.degrees = degrees;
    }

    public int getDegrees(){
        return degrees;
    }
}
