/*
 * Callback interface declaring a single void, argument-free method, onMapReady.
 */
package app.cleanup.summary;

public interface OnMapReadyListener {
    void onMapReady();
}
