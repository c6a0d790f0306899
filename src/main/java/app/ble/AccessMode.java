package app.ble;

/** Type of preparation BLE. */
enum AccessMode {
    /** Read the characteristics value.  */
    READ,
    /** Write data to the characteristics value.  */
    WRITE
}
