/*
 * Runnable that starts the controller's Wi-Fi status read when it runs.
 */
package app.ble;

class StepRunnableV implements Runnable {
    final BleDeviceController owner;
    StepRunnableV(BleDeviceController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.readWiFiStatus();
    }
}
