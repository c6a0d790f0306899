/*
 * Callback interface declaring a single void, argument-free method, onRoomShown.
 */
package app.cleanup.summary;

public interface OnRoomShownListener {
    void onRoomShown();
}
