/*
 * Fetches the robot's map info in the background. On success it stores the map as the manager's
 * current data and calls the activity's onAction. A missing map or missing garbage map gives false
 * and a no-map-data warning. An exception cancels the task and gives null, which onPostResult
 * ignores; the body fragment becomes interactive again on every outcome.
 */
package com.zennolor.GRS830.activity.apptopmenu;

import android.content.Context;

import app.api.RuloApi;
import app.exception.BaseAreaFragment;
import app.lock.BaseTask;
import app.map.data.RuloMapData;
import app.util.AppLogger;
import com.zennolor.GRS830.R;

import java.net.SocketTimeoutException;

class CleaningModeTask extends BaseTask<Void, Void, Boolean> {

    final AppTopActivity activity;

    CleaningModeTask(AppTopActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected Boolean handleException(Exception exception) {
        super.handleException(exception);
        activity.ruloBodyFragment.setInteractive(true);
        AppLogger.logDebug(AppTopActivity.TAG, "onCleaningModeClicked catchException return."); // Exception発生時
        // The inner text is shown for BaseAreaFragment exceptions and for errors caused by a
        // socket timeout. Other exceptions only restore interaction.
        if (exception instanceof BaseAreaFragment || exception.getCause() instanceof SocketTimeoutException) {
            activity.showRuloInnerText();
        }
        cancel(true);
        return null;
    }

    @Override
    protected Boolean runInBackground(Void instance) {
        RuloApi repository = new RuloApi(activity.getBaseContext());
        RuloMapData mapData = repository.fetchMapInfo(activity.ruloManager.getRuloId(), -1);
        if (mapData == null || mapData.getGarbageMap() == null) {
            return false;
        }
        activity.ruloManager.setCurrentData(mapData);
        // The flag is set on the object just stored, which is read back through the manager.
        activity.ruloManager.getCurrentData().setMapDataGet(true);
        return true;
    }

    @Override
    protected void onPostResult(Boolean result) {
        activity.ruloBodyFragment.setInteractive(true);
        if (result != null) {
            if (result) {
                activity.onAction();
            } else {
                activity.showDialogWithCallback(activity.getString(R.string.warningNoMapData), activity.errorDialogListener);
            }
        }
    }
}
