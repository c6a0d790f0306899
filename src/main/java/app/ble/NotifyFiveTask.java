/*
 * Runnable that calls the controller's writeResponseRegMapRangeResult with the fixed argument "1"
 * when run.
 */
package app.ble;

class NotifyFiveTask implements Runnable {
    final BleDeviceController controller;

    NotifyFiveTask(BleDeviceController owner) {
        controller = owner;
    }

    @Override
    public void run() {
        controller.writeResponseRegMapRangeResult("1");
    }
}
