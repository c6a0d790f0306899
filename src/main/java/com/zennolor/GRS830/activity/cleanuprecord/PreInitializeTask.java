/*
 * Fetches the list of map sequence numbers in the background and hands it to the activity's
 * initializeView. Before that it loads the maximum dust volume from a body status request when the
 * data manager still holds 0. If the sequence fetch throws, the base class handling runs and null
 * is passed on instead.
 */
package com.zennolor.GRS830.activity.cleanuprecord;

import android.content.Context;

import app.api.RuloApi;
import app.lock.BaseTask;
import app.map.data.MapHistorySeqList;
import app.map.data.RuloStatus;
import app.util.AppLogger;

/**
 * 取得済マップIDの取得タスク
 */
class PreInitializeTask extends BaseTask<Void, MapHistorySeqList, MapHistorySeqList> {

    final CleanupRecordActivity activity;

    /**
     * Constructor
     *
     * @param activity1 Parent activity.
     * @param context   Context.
     */
    public PreInitializeTask(CleanupRecordActivity activity1, Context context) {
        super(context);
        activity = activity1;
    }

    private void ensureMaxDustVolume() {
        RuloApi api = new RuloApi(activity.getBaseContext());
        // Any non-zero stored value skips the status request.
        if (activity.dataManager.getMaxDustVolume() == 0) {
            RuloStatus status = api.fetchBodyStatusByType(activity.dataManager.getRuloId(), 0);
            activity.dataManager.setMaxDustVolume(status.getMaxDustVolume());
        }
    }

    @Override
    protected MapHistorySeqList handleException(Exception exception) {
        super.handleException(exception);
        AppLogger.logDebug(CleanupRecordActivity.TAG, "PreInitializeTask catchException return.");
        return null;
    }

    @Override
    protected MapHistorySeqList runInBackground(Void param) {

        ensureMaxDustVolume();

        RuloApi ruloApi = new RuloApi(activity.getBaseContext());
        try {
            return ruloApi.fetchMapInfoSeqNumber();
        } catch (Exception e) {
            return handleException(e);
        }
    }

    @Override
    protected void onPostResult(MapHistorySeqList result) {
        // initializeView receives null after a failed fetch, so it has to cope with a missing
        // list.
        activity.initializeView(result);
    }
}
