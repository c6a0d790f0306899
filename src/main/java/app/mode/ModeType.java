package app.mode;

/**
 * Where a start/stop request on the top screen came from: the robot body, the careful-mode
 * choice of the cleaning-mode dialog, or the stop button of the realtime map.
 */
public enum ModeType {
    RULO_BODY,
    CAREFUL_MODE,
    EVVIMEX
}
