/*
 * Runnable that ends a stop-search sequence: it dismisses the progress dialog and returns the
 * screen to step 1. Only after that does it clear searchStopping, so the flag stays set until the
 * screen is back on step 1.
 */
package com.zennolor.GRS830.activity.bluetoothconnect;

import app.util.AppLogger;

class BackScreenOnStopSearchRunnable implements Runnable {
    final BluetoothConnectActivity activity;

    BackScreenOnStopSearchRunnable(final BluetoothConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AppLogger.logVerbose(BluetoothConnectActivity.TAG, "mBackScreenOnStopSearchConnectRunnable START");
        activity.dismissProgressDialog();
        activity.navigateToStep(1);
        activity.searchStopping = false;
        AppLogger.logVerbose(BluetoothConnectActivity.TAG, "mBackScreenOnStopSearchConnectRunnable END");
    }
}
