/*
 * Callback interface with one no-argument method, onDataLoaded, returning nothing.
 */
package app.cleanup.summary;

public interface OnDataLoadedListener {
    void onDataLoaded();
}
