/*
 * Timer task that clears ssidPskTimer and sets regResultPending before calling readWiFiStatus. The
 * flag is therefore already true while the status read starts.
 */
package app.ble;

import java.util.TimerTask;

class ScanStopTimerTask extends TimerTask {
    final BleDeviceController controller;

    ScanStopTimerTask(BleDeviceController owner) {
        controller = owner;
    }

    @Override
    public void run() {
        controller.ssidPskTimer = (null);
        controller.regResultPending = true;
        controller.readWiFiStatus();
    }
}
