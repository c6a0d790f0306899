package machine;

/**
 * Implemented by a setup screen that must react when the Bluetooth link to the machine is lost
 * or a pending request ends without a reply.
 */
public interface BluetoothConnectListener {

    void onDisconnect();
}
