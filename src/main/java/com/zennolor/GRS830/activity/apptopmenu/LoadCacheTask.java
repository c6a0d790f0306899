/*
 * Rebuilds the per-area channel cache in RuloState on a background thread. It clears all channels,
 * asks the API for every area, stores the extended exclusion cell, then fetches and registers the
 * data of each listed area id. The Boolean outcome is delivered to the optional ResultCallback
 * once the task posts its result.
 */
package com.zennolor.GRS830.activity.apptopmenu;

import android.content.Context;

import app.api.RuloApi;
import app.map.data.AreaSlot;
import app.map.data.CellExclusion;
import app.exception.ScheduleException;
import app.area.ResultCallback;
import rulo.state.RuloState;
import app.lock.BaseTask;
import app.util.AppLogger;

import java.util.List;

// エリアの一覧と各エリアの情報を取得
class LoadCacheTask extends BaseTask<Void, Void, Boolean> {

    private static final String TAG = LoadCacheTask.class.getSimpleName();
    private ResultCallback listener;

    public LoadCacheTask(Context context, String msg, ResultCallback l) {
        super(context);
        setProgressMessage(msg);
        listener = l;
    }

    @Override
    protected Boolean runInBackground(Void aVoid) {

        AppLogger.logVerbose(TAG, "doBackground START.");
        RuloApi rulo = new RuloApi(context);
        try {
            // Clearing comes first, so a false result leaves only the areas registered before the
            // stop.
            RuloState.getInstance().resetAllChannels();
            CellExclusion cellExclusion = rulo.searchAllAreas();
            List<String> areaIds = cellExclusion.getAreaEditStatuses();
            // The extended cell is stored even when the id list turns out to be null.
            RuloState.getInstance().setExclusionExtendedCell(cellExclusion.getExclusionExtendedCell());
            if (areaIds == null) {
                return false;
            }

            // Areas are fetched one by one in list order, each keyed by its id under the current
            // device id. An empty list returns true with nothing registered.
            for (int i = 0; i < areaIds.size(); i++) {
                AreaSlot content = rulo.fetchAreaData(RuloState.getInstance().getRuloId(), areaIds.get(i));
                RuloState.getInstance().registerChannel(areaIds.get(i), content);
            }
        } catch (ScheduleException e) {
            // The result reported for a ScheduleException comes from BaseTask's handleException;
            // areas registered before it remain.
            return handleException(e);
        }

        AppLogger.logVerbose(TAG, "doBackground END.");
        return true;
    }

    @Override
    protected void onPostResult(Boolean aVoid) {

        AppLogger.logVerbose(TAG, "onPostedExecute START. result:" + aVoid);

        // With no callback the result is only logged.
        if (listener != null) {
            listener.onResult(aVoid);
        }

        AppLogger.logVerbose(TAG, "onPostedExecute END.");
    }
}
