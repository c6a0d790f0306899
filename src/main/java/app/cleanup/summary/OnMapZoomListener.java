/*
 * Callback interface declaring a single void, argument-free method, onMapZoomed.
 */
package app.cleanup.summary;

public interface OnMapZoomListener {
    void onMapZoomed();
}
