/*
 * Sends the given string as the manner mode status in a background request, then starts operation
 * polling with no delay once the result arrives.
 */
package com.zennolor.GRS830.activity.apptopmenu;

import android.content.Context;

import app.api.RuloApi;
import app.lock.BaseTask;
import app.map.data.MannerModeRequest;

class SaveStringTask extends BaseTask<String, Void, Void> {
    final AppTopActivity activity;

    public SaveStringTask(AppTopActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    /**
     * The value passed to the task is sent unchanged as the status, in a request built fresh for
     * each run.
     */
    @Override
    protected Void runInBackground(String instance) {
        RuloApi repository = new RuloApi(activity.getBaseContext());
        MannerModeRequest request = new MannerModeRequest();
        request.setMannerModeStatus(instance);
        repository.postMannerStatus(request);
        return null;
    }

    @Override
    protected void onPostResult(Void result) {
        activity.startOperationPollingWithDelay(0);
    }
}
