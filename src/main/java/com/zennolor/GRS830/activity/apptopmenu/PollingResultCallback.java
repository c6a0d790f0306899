/*
 * After a successful poll, resets the operation state unless the retry count is 1, clears the
 * map-shown flag and schedules the next poll. Errors are ignored.
 */
package com.zennolor.GRS830.activity.apptopmenu;

import app.map.data.RuloStatus;

class PollingResultCallback implements polling.PollingCallback {
    final PollingTimerTaskOwner owner;

    PollingResultCallback(PollingTimerTaskOwner owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(RuloStatus ruloStatus) {
        if (owner.activity.ruloManager.getRetryCount() != 1) {
            owner.activity.resetOperationState();
        }
        owner.activity.setMapShown(false);
        owner.activity.startPollingTimerTask();
    }

    @Override
    public void onError(Exception exception) {
        //Do nothing
    }
}
