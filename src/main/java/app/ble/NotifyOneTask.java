/*
 * Runnable that calls the controller's writeBtEnd with the fixed argument "1" when run.
 */
package app.ble;

class NotifyOneTask implements Runnable {
    final BleDeviceController controller;

    NotifyOneTask(BleDeviceController owner) {
        controller = owner;
    }

    @Override
    public void run() {
        controller.writeBtEnd("1");
    }
}
