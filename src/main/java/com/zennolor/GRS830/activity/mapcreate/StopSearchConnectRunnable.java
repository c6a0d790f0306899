/*
 * Disconnects the BLE controller, then posts the activity's backScreenRunnable to the UI handler
 * to run 1000 ms later.
 */
package com.zennolor.GRS830.activity.mapcreate;

import app.util.AppLogger;

class StopSearchConnectRunnable implements Runnable {
    final MapCreateActivity activity;
    StopSearchConnectRunnable(MapCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AppLogger.logVerbose(MapCreateActivity.TAG, "mStopSearchConnectRunnable START");

        // Disconnect is called before the delayed post, so the back-screen work runs about a
        // second after it.
        this.activity.bleController.disconnect();
        this.activity.uiHandler.postDelayed(this.activity.backScreenRunnable, 1000);

        AppLogger.logVerbose(MapCreateActivity.TAG, "mStopSearchConnectRunnable END");
    }
}
