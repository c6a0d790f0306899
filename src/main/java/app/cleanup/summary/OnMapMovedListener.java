/*
 * Callback interface declaring a single void, argument-free method, onMapMoved.
 */
package app.cleanup.summary;

public interface OnMapMovedListener {
    void onMapMoved();
}
