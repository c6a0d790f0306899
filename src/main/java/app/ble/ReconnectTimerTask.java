/*
 * Timer task that clears the controller's registTimer and then calls regResultDevice. The field is
 * already null while that call runs.
 */
package app.ble;

import java.util.TimerTask;

class ReconnectTimerTask extends TimerTask {
    final BleDeviceController controller;

    ReconnectTimerTask(BleDeviceController owner) {
        controller = owner;
    }

    @Override
    public void run() {
        controller.registTimer = null;
        controller.regResultDevice();
    }
}
