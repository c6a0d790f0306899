/*
 * Fetches map info for the current device in the background and stores it in the shared RuloState
 * with the fetched flag set. A true result re-runs onMenuItemSelected with the saved menuId, which
 * then opens the area list; false shows the no-map warning. On an exception, timeouts notify the
 * fragment, and the task cancels itself and returns null, which onPostResult ignores.
 */
package com.zennolor.GRS830.activity.apptopmenu.fragment;

import android.content.Context;

import com.zennolor.GRS830.R;

import app.api.RuloApi;
import app.lock.BaseTask;
import app.map.data.RuloMapData;
import app.util.AppLogger;

import java.net.SocketTimeoutException;

import app.exception.BaseAreaFragment;

/**
 * MAPデータ取得Task.
 */
class CleaningModeTask extends BaseTask<Void, Void, Boolean> {

    final AppTopSideMenuFragment fragment;
    final int menuId;

    CleaningModeTask(AppTopSideMenuFragment fragment, Context context, int menuId) {
        super(context);
        this.fragment = fragment;
        this.menuId = menuId;
    }

    @Override
    protected Boolean handleException(Exception ex) {
        super.handleException(ex);

        AppLogger.logDebug(AppTopSideMenuFragment.TAG, "onCleaningModeClicked catchException return.");

        if (ex instanceof BaseAreaFragment || ex.getCause() instanceof SocketTimeoutException) {
            // タイムアウトの場合
            fragment.showRuloInnerText();
        }
        cancel(true);
        return null;
    }

    @Override
    protected Boolean runInBackground(Void param) {
        RuloApi ruloApi = new RuloApi(fragment.getActivity());
        // MAP情報取得API呼び出し
        RuloMapData data = ruloApi.fetchMapInfo(fragment.ruloState.getRuloId(), -1);
        if (data != null && data.getGarbageMap() != null) {
            // RULOステータスへセット
            fragment.ruloState.setCurrentData(data);
            // The flag is set so that the re-run of onMenuItemSelected passes its not-yet-fetched
            // check.
            fragment.ruloState.getCurrentData().setMapDataGet(true);
            return true;
        }
        return false;
    }

    @Override
    protected void onPostResult(Boolean result) {
        // Null comes only from handleException, so nothing is shown after a failure.
        if (result != null) {
            if (result) {
                fragment.onMenuItemSelected(menuId);
            } else {
                fragment.showMessage(fragment.getString(R.string.warningNoMapData), null);
            }
        }
    }

}
