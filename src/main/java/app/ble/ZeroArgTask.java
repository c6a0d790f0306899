/*
 * Runnable that calls the controller's connect with the fixed argument 0 when run.
 */
package app.ble;

class ZeroArgTask implements Runnable {
    final BleDeviceController controller;

    ZeroArgTask(BleDeviceController owner) {
        controller = owner;
    }

    @Override
    public void run() {
        controller.connect(0);
    }
}
