/*
 * Background task that fetches the cleaning schedule list for the current robot id and stores it
 * in the shared RuloState. It then hands its result to an optional callback, and does not override
 * exception handling.
 */
package com.zennolor.GRS830.activity.schedule;

import android.content.Context;

import app.api.RuloApi;
import app.area.ResultCallback;
import app.map.data.CleaningScheduleList;
import rulo.state.RuloState;
import app.lock.BaseTask;
import app.util.AppLogger;

class ScheduleSettingTask extends BaseTask<Void, Void, Boolean> {
    private static final String TAG = ScheduleSettingTask.class.getSimpleName();
    private ResultCallback callback;

    public ScheduleSettingTask(Context context, String str, ResultCallback enableCallback) {
        super(context);
        setProgressMessage(str);
        this.callback = enableCallback;
    }

    @Override
    protected Boolean runInBackground(Void unused) {
        AppLogger.logVerbose(TAG, "doBackground START.");
        // The fetched list is stored through setCallbacks before TRUE is returned, so a callback
        // reacting to TRUE finds the new data already in RuloState.
        CleaningScheduleList cleaningSchedule = new RuloApi(this.context).fetchSchedule(RuloState.getInstance().getRuloId());
        RuloState.getInstance().setCallbacks(cleaningSchedule);
        AppLogger.logVerbose(TAG, "doBackground END.");
        return Boolean.TRUE;
    }

    @Override
    protected void onPostResult(Boolean bool) {
        AppLogger.logVerbose(TAG, "onPostedExecute START. result:" + bool);
        ResultCallback enableCallback = this.callback;
        // Without a callback the result is only logged.
        if (enableCallback != null) {
            enableCallback.onResult(bool);
        }
        AppLogger.logVerbose(TAG, "onPostedExecute END.");
    }
}
