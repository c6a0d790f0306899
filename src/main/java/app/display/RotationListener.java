/*
 * Single-method listener that receives a rotation change as an int value.
 */
package app.display;

public interface RotationListener {
    void onRotationChanged(int rotation);
}
