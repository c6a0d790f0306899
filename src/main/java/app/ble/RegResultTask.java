package app.ble;

/**
 * Runnable that reads the registration result through controller.regResultDevice when run.
 */
class RegResultTask implements Runnable {
    final BleDeviceController controller;

    RegResultTask(BleDeviceController owner) {
        controller = owner;
    }

    @Override
    public void run() {
        controller.regResultDevice();
    }
}
