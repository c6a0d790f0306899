/*
 * Runnable that calls the controller's writeResponseStatus with the fixed argument "1" when run.
 */
package app.ble;

class NotifyTwoTask implements Runnable {
    final BleDeviceController controller;

    NotifyTwoTask(BleDeviceController owner) {
        controller = owner;
    }

    @Override
    public void run() {
        controller.writeResponseStatus("1");
    }
}
