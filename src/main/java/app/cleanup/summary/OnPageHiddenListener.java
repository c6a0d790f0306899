/*
 * Callback interface declaring a single void, argument-free method, onPageHidden.
 */
package app.cleanup.summary;

public interface OnPageHiddenListener {
    void onPageHidden();
}
