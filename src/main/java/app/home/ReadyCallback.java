/*
 * Callback with one no-argument method that signals something is ready.
 */
package app.home;

public interface ReadyCallback {
    void onReady();
}
