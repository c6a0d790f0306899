/*
 * Dismisses the activity's progress dialog, moves the activity to fragment 1 and then clears its
 * stopping flag, logging verbose markers before and after the work.
 */
package com.zennolor.GRS830.activity.mapcreate;

import app.util.AppLogger;

class BackScreenOnStopSearchRunnable implements Runnable {
    final MapCreateActivity activity;
    BackScreenOnStopSearchRunnable(MapCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AppLogger.logVerbose(MapCreateActivity.TAG, "mBackScreenOnStopSearchConnectRunnable START");

        this.activity.dismissProgressDialog();
        this.activity.goToFragment(1);
        // Stopping is cleared only after the dialog and fragment changes, so it stays set while
        // they are made.
        this.activity.stopping = false;

        AppLogger.logVerbose(MapCreateActivity.TAG, "mBackScreenOnStopSearchConnectRunnable END");
    }
}
