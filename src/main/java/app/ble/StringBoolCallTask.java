/*
 * Runnable that keeps a string and a boolean given at construction. When run, it passes both
 * unchanged to the controller's writeDriveData.
 */
package app.ble;

class StringBoolCallTask implements Runnable {
    final BleDeviceController controller;
    final String value;
    final boolean fr;

    StringBoolCallTask(BleDeviceController owner, String v, boolean f) {
        controller = owner;
        value = v;
        fr = f;
    }

    @Override
    public void run() {
        controller.writeDriveData(value, fr);
    }
}
