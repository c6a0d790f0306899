/*
 * Background task that uploads a list of schedules for the current robot and reports the outcome
 * to an optional callback. runInBackground builds a RuloCleaningSchedule from the RuloState id and
 * data manager and posts it through RuloApi. onPostResult then passes the Boolean result on.
 */
package com.zennolor.GRS830.activity.schedule;

import android.content.Context;

import app.api.RuloApi;
import app.area.ResultCallback;
import app.map.data.RuloCleaningSchedule;
import app.map.data.ScheduleData;
import rulo.state.RuloState;
import app.lock.BaseTask;
import app.util.AppLogger;

import java.util.List;

class ScheduleSaveTask extends BaseTask<Void, Void, Boolean> {
    private static final String TAG = ScheduleSaveTask.class.getSimpleName();
    private ResultCallback callback;
    private List<ScheduleData> schedules;

    public ScheduleSaveTask(Context context, String str, List<ScheduleData> list, ResultCallback disableCallback) {
        super(context);
        setProgressMessage(str);
        this.schedules = list;
        this.callback = disableCallback;
    }

    @Override
    protected Boolean handleException(Exception exc) {
        // After the base handling, the value returned here is FALSE, unlike the TRUE that
        // runInBackground returns once the post completes.
        super.handleException(exc);
        return Boolean.FALSE;
    }

    @Override
    protected Boolean runInBackground(Void unused) {
        AppLogger.logVerbose(TAG, "doBackground START.");
        RuloApi ruloApi = new RuloApi(this.context);
        RuloCleaningSchedule ruloCleaningSchedule = new RuloCleaningSchedule();
        ruloCleaningSchedule.setRuloId(RuloState.getInstance().getRuloId());
        // Schedules are converted together with the shared data manager, which is read from
        // RuloState when the task runs rather than when it is built.
        ruloCleaningSchedule.setCleaningSchedulesWithSlots(this.schedules, RuloState.getInstance().getDataManager());
        ruloApi.postSchedule(ruloCleaningSchedule);
        AppLogger.logVerbose(TAG, "doBackground END.");
        return Boolean.TRUE;
    }

    @Override
    protected void onPostResult(Boolean bool) {
        AppLogger.logVerbose(TAG, "onPostedExecute START. result:" + bool);
        ResultCallback disableCallback = this.callback;
        // A null callback is allowed; the result is then only logged.
        if (disableCallback != null) {
            disableCallback.onResult(bool);
        }
        AppLogger.logVerbose(TAG, "onPostedExecute END.");
    }
}
