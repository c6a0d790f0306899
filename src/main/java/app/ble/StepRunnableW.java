/*
 * Runnable that starts the controller's map data read when it runs.
 */
package app.ble;

class StepRunnableW implements Runnable {
    final BleDeviceController owner;
    StepRunnableW(BleDeviceController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.readMapData();
    }
}
