/*
 * Runnable that keeps a string given at construction and passes it to the controller's regDevice
 * when run.
 */
package app.ble;

class StringCallTask implements Runnable {
    final BleDeviceController controller;
    final String value;

    StringCallTask(BleDeviceController owner, String v) {
        controller = owner;
        value = v;
    }

    @Override
    public void run() {
        controller.regDevice(value);
    }
}
