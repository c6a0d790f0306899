/*
 * Runnable that calls the controller's writeRegMapRangeMode with the fixed argument "1" when run.
 */
package app.ble;

class NotifyFourTask implements Runnable {
    final BleDeviceController controller;

    NotifyFourTask(BleDeviceController owner) {
        controller = owner;
    }

    @Override
    public void run() {
        controller.writeRegMapRangeMode("1");
    }
}
