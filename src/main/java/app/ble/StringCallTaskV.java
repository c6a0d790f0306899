/*
 * Runnable that keeps a string given at construction and passes it to the controller's
 * writeRegMapRange when run.
 */
package app.ble;

class StringCallTaskV implements Runnable {
    final BleDeviceController controller;
    final String value;

    StringCallTaskV(BleDeviceController owner, String v) {
        controller = owner;
        value = v;
    }

    @Override
    public void run() {
        controller.writeRegMapRange(value);
    }
}
