/*
 * Callback with one no-argument method, onActionRequested, for a requested action.
 */
package app.home;

public interface ActionHandler {
    void onActionRequested();
}
