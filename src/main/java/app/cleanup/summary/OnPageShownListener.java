/*
 * Callback interface declaring a single void, argument-free method, onPageShown.
 */
package app.cleanup.summary;

public interface OnPageShownListener {
    void onPageShown();
}
