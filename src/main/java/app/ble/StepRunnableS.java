/*
 * Runnable that starts the controller's MAC address read when it runs.
 */
package app.ble;

class StepRunnableS implements Runnable {
    final BleDeviceController owner;
    StepRunnableS(BleDeviceController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.readMacAddr();
    }
}
