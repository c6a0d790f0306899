/*
 * Callback with one no-argument method that asks the implementer to refresh.
 */
package app.home;

public interface RefreshCallback {
    void onRefresh();
}
