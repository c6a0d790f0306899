/*
 * Callback interface declaring a single void, argument-free method, onVisible.
 */
package app.cleanup.summary;

public interface OnVisibilityListener {
    void onVisible();
}
