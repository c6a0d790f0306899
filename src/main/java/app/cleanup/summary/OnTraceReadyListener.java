/*
 * Callback interface declaring a single void, argument-free method, onTraceReady.
 */
package app.cleanup.summary;

public interface OnTraceReadyListener {
    void onTraceReady();
}
