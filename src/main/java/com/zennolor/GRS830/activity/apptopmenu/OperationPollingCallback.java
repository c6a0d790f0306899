/*
 * Receives the outcome of one operation poll and decides what runs next. Both outcomes clear the
 * map-shown flag that the timer task set before loading. An error falls back to the general
 * polling timer, clears the drive request flag and refreshes the UI. A success finishes the
 * operation poll unless the retry count is exactly 1, in which case another operation poll is
 * scheduled.
 */
package com.zennolor.GRS830.activity.apptopmenu;

import app.map.data.RuloStatus;
import app.util.AppLogger;
import polling.PollingCallback;

/**
 * OperationPollingTimerTaskの結果を受け取るコールバック
 */
 class OperationPollingCallback implements PollingCallback {
    final OperationPollingTimerTask owner;
    OperationPollingCallback(OperationPollingTimerTask owner) {
        this.owner = owner;
    }

    @Override
    public void onError(Exception e)
    {
        AppLogger.logDebug(AppTopActivity.TAG, "OperationPollingTimerTask catch Exception" + e.getClass().toString());
        AppLogger.logError(AppTopActivity.TAG, e);
        owner.activity.setMapShown(false);
        owner.activity.startPollingTimerTask();
        owner.activity.isRequestingDrive = false;
        owner.activity.refreshOnUiThread();
    }

    @Override
    public void onSuccess(RuloStatus rulo)
    {
        owner.activity.setMapShown(false);
        if (owner.activity.ruloManager.getRetryCount() != 1) {
            owner.activity.onOperationPollingComplete();
        } else {
            owner.activity.startOperationPollingTimerTask();
        }
    }
}
