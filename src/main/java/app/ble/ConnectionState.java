package app.ble;

/** Bluetooth connection state. */
enum ConnectionState {
    /** Initial state.  */
    None,
    /** Connecting state.  */
    Connecting,
    /** Connected state.  */
    ConnectionSuccessful,
    /** Connection is fail state.  */
    ConnectionFailed
}
