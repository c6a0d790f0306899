/*
 * Status-load task used by the polling timer, with its own error handling. A maintenance error
 * redirects and stops. Any other error is reported to the activity on the UI thread, the map-shown
 * flag is cleared and polling is rescheduled, so polling continues after failures. Only
 * device-deleted API errors are passed on to the base handler.
 */
package com.zennolor.GRS830.activity.apptopmenu;

import android.content.Context;

import app.api.RuloApi;
import app.api.ApiException;
import app.map.data.RuloStatus;
import app.util.AppLogger;
import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.ServerMaintenanceActivity;

class PollingTimerTask extends RuloStateLoadTask {
    final PollingTimerTaskOwner owner;

    PollingTimerTask(PollingTimerTaskOwner owner, Context context, boolean isNeedProgress, RuloApi repository, int request, polling.PollingCallback callback) {
        super(context, isNeedProgress, repository, request, callback);
        this.owner = owner;
    }

    @Override
    protected RuloStatus handleException(Exception e) {
        AppLogger.logDebug(AppTopActivity.TAG,"PollingTimerTask catch Exception" + e.getClass().toString());
        AppLogger.logError(AppTopActivity.TAG,e);
        // メンテナンス画面への遷移と復帰確認
        if (ServerMaintenanceActivity.redirectIfMaintenance(owner.activity, e)) {
            cancel(true);
            return null;
        }
        owner.activity.runOnUiThread(new ShowPollingErrorRunnable(this, e));
        owner.activity.setMapShown(false);
        owner.activity.startPollingTimerTask();
        // すでに登録解除の場合
        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            // endsWith matches the error code against either of two string resources, so a code
            // that carries a prefix before the matching suffix still counts.
            if (apiException.getErrorCode().endsWith(owner.activity.getString(R.string.error_code_device_deleted))
                    || apiException.getErrorCode().endsWith(owner.activity.getString(R.string.error_code_device_deleted2))) {
                super.handleException(e);
            }
        }

        cancel(true);
        return null;
    }
}
