/*
 * Callback interface declaring a single void, argument-free method, onRoomHidden.
 */
package app.cleanup.summary;

public interface OnRoomHiddenListener {
    void onRoomHidden();
}
