/*
 * Callback with one no-argument method that asks the implementer to update.
 */
package app.home;

public interface UpdateCallback {
    void onUpdate();
}
