/*
 * Stops a search by disconnecting the BLE control, then schedules the activity's pendingRunnable
 * on the main handler. pendingRunnable therefore runs no sooner than 1000 ms after the disconnect
 * call.
 */
package com.zennolor.GRS830.activity.bluetoothconnect;

import app.util.AppLogger;

class StopSearchConnectRunnable implements Runnable {
    final BluetoothConnectActivity activity;

    StopSearchConnectRunnable(final BluetoothConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AppLogger.logVerbose(BluetoothConnectActivity.TAG, "mStopSearchConnectRunnable START");
        activity.btBleControl.disconnect();
        activity.mainHandler.postDelayed(activity.pendingRunnable, 1000L);
        AppLogger.logVerbose(BluetoothConnectActivity.TAG, "mStopSearchConnectRunnable END");
    }
}
