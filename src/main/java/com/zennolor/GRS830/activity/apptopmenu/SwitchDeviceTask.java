/*
 * Sends an operation report for the given mode in the background and then starts status polling.
 * onPostResult does nothing, so any follow-up comes from that polling or from handleException.
 */
package com.zennolor.GRS830.activity.apptopmenu;

import android.content.Context;

import app.lock.BaseTask;

/*package*/ class SwitchDeviceTask extends BaseTask<Integer, Void, Void> {
    final AppTopActivity activity;

    SwitchDeviceTask(AppTopActivity activity, Context context, boolean inDialog) {
        super(context, inDialog);
        this.activity = activity;
    }

    @Override
    protected Void runInBackground(Integer mode) {
        try {
            activity.sendOperationReport(mode);
            activity.startOperationPollingTimerTask();
        } catch (Exception e) {
            return handleException(e);
        }
        return null;
    }

    @Override
    protected void onPostResult(Void result) {

    }

    /**
     * A failed report or polling start clears isRequestingDrive and refreshes the screen on the UI
     * thread.
     */
    @Override
    protected Void handleException(Exception exception) {
        super.handleException(exception);
        activity.isRequestingDrive = false;

        activity.refreshOnUiThread();
        return null;
    }
}
