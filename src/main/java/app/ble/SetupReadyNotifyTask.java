/*
 * Timer task that clears setupReadyTimer, sets the controller's busyS flag and then calls
 * setupReady, logging at start and end. Because busyS is set first, it is already true while
 * setupReady runs.
 */
package app.ble;

import java.util.TimerTask;

/**
 * Monitor setup ready state.
 */
class SetupReadyNotifyTask extends TimerTask {
    final BleDeviceController controller;

    SetupReadyNotifyTask(BleDeviceController owner) {
        controller = owner;
    }

    @Override
    public void run() {
        LogHelper.logError(BleDeviceController.TAG, "@@@ MonNotifyTimerSetupReady start");
        controller.setupReadyTimer = null;
        controller.busyS.set(true);
        controller.setupReady();
        LogHelper.logError(BleDeviceController.TAG, "@@@ MonNotifyTimerSetupReady end");
    }
}
