/*
 * Runnable that asks the controller for its SSID list when it runs.
 */
package app.ble;

class StepRunnableT implements Runnable {
    final BleDeviceController owner;
    StepRunnableT(BleDeviceController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.getSsids();
    }
}
