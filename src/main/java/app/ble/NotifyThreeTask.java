/*
 * Runnable that calls the controller's writeBtMode with the fixed argument "1" when run.
 */
package app.ble;

class NotifyThreeTask implements Runnable {
    final BleDeviceController controller;

    NotifyThreeTask(BleDeviceController owner) {
        controller = owner;
    }

    @Override
    public void run() {
        controller.writeBtMode("1");
    }
}
