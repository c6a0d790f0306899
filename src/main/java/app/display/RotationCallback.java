/*
 * Single-method callback that receives a rotation change as an int argument.
 */
package app.display;

public interface RotationCallback {
    void onRotationChanged(int radians);
}
