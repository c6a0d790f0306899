/*
 * Callback with one no-argument method, onAction, for a triggered action.
 */
package app.home;

public interface ActionCallback {
    void onAction();
}
