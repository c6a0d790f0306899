/*
 * Runnable that asks the controller for the device ID when it runs.
 */
package app.ble;

class StepRunnableU implements Runnable {
    final BleDeviceController owner;
    StepRunnableU(BleDeviceController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.getDeviceId();
    }
}
