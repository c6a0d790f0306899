/*
 * Callback that ShowEndListener calls when its animation ends.
 */
package app.home;

public interface VisibilityListener {
    void onVisibilityChanged();
}
