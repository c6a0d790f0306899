/*
 * Fetches the realtime map for the selected index in the background. Back on the UI thread it
 * applies the map, hands it to the operation status step or clears the trace, then reschedules the
 * next poll. The activity is held weakly, and each phase bails out when it is gone, finishing or
 * not resumed. The robot id read before the fetch is checked afterwards, so a result for a robot
 * that was switched away from is dropped and polling stops.
 */
package com.zennolor.GRS830.activity.apptopmenu;

import app.api.RuloApi;
import app.exception.ScheduleException;
import app.lock.BaseAsyncTask;
import app.map.data.AreaSlot;
import app.map.data.MapPayload;
import app.util.AppLogger;
import java.lang.ref.WeakReference;
import rulo.state.RuloState;

/**
 * リアルタイムマップ取得タスク
 */
class EvviMexDataTask extends BaseAsyncTask<Void, Void, MapPayload> {
    private WeakReference<AppTopActivity> activityRef;
    private RuloApi realtimeProvider;
    /**
     * Captured in runInBackground; onPostResult treats a different or null current id as a robot
     * change.
     */
    private String lastRuloId;
    /**
     * Set by handleException so that onPostResult can tell a failed fetch from an empty one.
     */
    private Exception exception;
    private final String tag = EvviMexDataTask.class.getSimpleName();

    EvviMexDataTask(AppTopActivity activity, boolean isBusy, RuloApi provider) {
        super(activity, isBusy);
        this.activityRef = new WeakReference<>(activity);
        this.realtimeProvider = provider;
    }

    @Override
    protected MapPayload handleException(Exception e) {
        AppLogger.logDebug(tag, "catchException exception" + e.getClass().toString());
        final AppTopActivity activity = activityRef.get();
        // Only device-busy exceptions reach the base handling, but every exception is still
        // recorded and null is returned.
        if (activity.isDeviceBusyException(e)) {
            super.handleException(e);
        }
        this.exception = e;
        return null;
    }

    @Override
    protected MapPayload runInBackground(Void voids) {
        AppLogger.logVerbose(tag, "doBackground START");
        final AppTopActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            AppLogger.logVerbose(tag, "doBackground activity null or isFinishing");
            return null;
        }
        //レジューム中でない場合は処理を行わない
        if(!activity.isActivityResumed()) {
            AppLogger.logVerbose(tag, "doBackground activity pause");
            return null;
        }
        MapPayload mapData = null;
        try {
            lastRuloId = RuloState.getInstance().getRuloId();
            int index = activity.evviMexFragment.viewModel.getSelectedIndex();
            mapData = realtimeProvider.fetchEvviMex(index);
        } catch (ScheduleException e) {
            return handleException(e);
        }
        AppLogger.logVerbose(tag, "doBackground END");
        return mapData;
    }

    @Override
    protected void onPostResult(MapPayload result) {
        final AppTopActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            AppLogger.logVerbose(tag, "onPostedExecute activity null or isFinishing");
            return;
        }
        //レジューム中でない場合は処理を行わない
        if (!activity.isActivityResumed()) {
            AppLogger.logVerbose(tag, "onPostedExecute activity pause");
            // Stopping the timer here means polling does not resume until another caller starts it
            // again.
            activity.stopEvviMexPollingTimerTask();
            return;
        }
        String currentRuloId = RuloState.getInstance().getRuloId();
        if (currentRuloId == null || !currentRuloId.equals(lastRuloId)) {
            AppLogger.logVerbose(tag, "onPostedExecute current Rulo changed:" + currentRuloId);
            activity.hideEvviMexAndStopTimer();
            return;
        }
        if (!activity.evviMexFragment.isVisible()) {
            AppLogger.logVerbose(tag, "onPostedExecute EvviMex is not visible");
            // Returning without rescheduling ends the polling cycle while the map is hidden.
            return;
        }
        if (exception != null || result == null) {
            AppLogger.logDebug(tag, "onPostedExecute Exception or EvviMexData null.");
            boolean isNotConnect = activity.isDeviceBusyException(exception);
            if (isNotConnect) {
                AppLogger.logDebug(tag, "Not connect Exception.");
                // A busy device ends polling here; any other failure or a null result falls
                // through and retries after one second.
                return;
            }
        }
        else {
            AppLogger.logVerbose(tag, "onPostedExecute EvviMexData update");
            int sequenceNo = RuloState.getInstance().getSequenceNo();
            String currentInitialize = activity.evviMexFragment.viewModel.getCurrentMessage();
            // When nothing is stored yet, the new value is only saved. Stored "A" against a result
            // of "a" counts as unchanged. Stored "A" against "B" clears the trace and skips
            // applying this payload.
            if (!currentInitialize.isEmpty()
                    && !currentInitialize.equalsIgnoreCase(result.lastInitializeDatetime)) {
                //初期化時間が変わった場合
                activity.evviMexFragment.clearTrace();
                activity.evviMexFragment.viewModel.setCurrentMessage(result.lastInitializeDatetime);
                //次の呼び出しを1秒後に設定
                activity.startEvviMexPollingTimerTask(1000);
                return;
            } else {
                activity.evviMexFragment.viewModel.setCurrentMessage(result.lastInitializeDatetime);
            }
            AreaSlot preArea = activity.evviMexFragment.viewModel.getAreaDataLiveData().getValue();
            // The operation status task runs only when the sequence number is 2 or 3, no area data
            // is loaded yet and the robot is running. For example, sequence 2 with area data
            // already loaded applies the map directly with no area data.
            if((sequenceNo != 2 && sequenceNo != 3) ||
                    (preArea != null) ||
                    !activity.evviMexFragment.viewModel.isRuloRunning()) {
                activity.applyMapData(result, null);
            } else {
                activity.runOperationStatusTask(result);
            }
        }
        // Both the direct-apply branch and the status-task branch reschedule with a one second
        // delay.
        activity.startEvviMexPollingTimerTask(1000);
    }
}
