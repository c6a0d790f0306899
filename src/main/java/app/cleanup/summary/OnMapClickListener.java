/*
 * Callback interface declaring a single void, argument-free method, onMapClick.
 */
package app.cleanup.summary;

public interface OnMapClickListener {
    void onMapClick();
}
