/*
 * Callback interface declaring a single void, argument-free method, onTraceStopped.
 */
package app.cleanup.summary;

public interface OnTraceStoppedListener {
    void onTraceStopped();
}
