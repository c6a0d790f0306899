/*
 * Fetches the area map that goes with a realtime map payload and applies both together on the UI
 * thread. It follows the realtime task's pattern: a weak activity reference, bail-outs when the
 * activity is gone or not resumed, a robot id captured before the fetch and checked afterwards,
 * and an exception field left by handleException. Unlike that task, it reschedules the realtime
 * poll with no delay.
 */
package com.zennolor.GRS830.activity.apptopmenu;

import app.exception.ScheduleException;
import app.lock.BaseAsyncTask;
import app.map.data.AreaSlot;
import app.map.data.MapPayload;
import app.util.AppLogger;
import java.lang.ref.WeakReference;
import rulo.state.RuloState;

/**
 * エリアマップを取得するAsyncTask
 */
class GetAreaDataTask extends BaseAsyncTask<Void, Void, AreaSlot> {
    private WeakReference<AppTopActivity> activityRef;
    private String lastRuloId;
    /**
     * Payload passed in at construction. Its areaMap string picks the area to fetch, and it is
     * applied together with the fetched area.
     */
    private MapPayload areaInfo;
    private Exception exception;
    private final String tag = GetAreaDataTask.class.getSimpleName();
    
    GetAreaDataTask(AppTopActivity activity, MapPayload areaInfo) {
        super(activity, false);
        this.activityRef = new WeakReference<>(activity);
        this.areaInfo = areaInfo;
    }

    @Override
    protected AreaSlot runInBackground(Void voids) {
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
        AreaSlot ret = null;
        // Read from the robot manager here but compared in onPostResult against RuloState's id, so
        // both sources must agree for the result to be used.
        lastRuloId = activity.ruloManager.getRuloId();
        try {
            int areaNo = Integer.parseInt(areaInfo.areaMap);
            //エリアマップ用のIndexを算出
            int binIndex = 11 - 1 + areaNo;
            //エリアマップを取得
            ret = activity.reportSender.fetchAreaData(lastRuloId, String.valueOf(binIndex));
        } catch (ScheduleException e) {
            return handleException(e);
        }
        AppLogger.logVerbose(tag, "doBackground END");
        return ret;
    }

    @Override
    protected AreaSlot handleException(Exception e) {
        AppLogger.logDebug(tag, "catchException exception" + e.getClass().toString());
        final AppTopActivity activity = activityRef.get();
        if (activity.isDeviceBusyException(e)) {
            super.handleException(e);
        }
        this.exception = e;
        return null;
    }

    @Override
    protected void onPostResult(AreaSlot areaData) {
        final AppTopActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            AppLogger.logVerbose(tag, "onPostedExecute activity null or isFinishing");
            return;
        }
        //　レジューム中でない場合は処理を行わない
        if (!activity.isActivityResumed()) {
            AppLogger.logVerbose(tag, "onPostedExecute activity pause");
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
            return;
        }
        if (exception != null || areaData == null) {
            AppLogger.logDebug(tag, "onPostedExecute Exception or GetAreaData null.");
            boolean isNotConnect = activity.isDeviceBusyException(exception);
            if (isNotConnect) {
                AppLogger.logDebug(tag, "Not connect Exception.");
                // As in the realtime task, a busy device ends polling, while other failures or a
                // null area fall through and polling restarts at once.
                return;
            }
        }
        else {
            AppLogger.logVerbose(tag, "onPostedExecute GetAreaData get");
            activity.applyMapData(areaInfo, areaData);
        }
        // A zero delay asks for the next realtime fetch right after an area fetch.
        activity.startEvviMexPollingTimerTask(0);
    }
}
