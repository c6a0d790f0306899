package com.zennolor.GRS830.activity.cleanuprecord;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.AppLogger;

/**
 * マップデータ更新ブロードキャスト受信処理クラス
 */
class MapDataUpdateReceiver extends BroadcastReceiver {

    final CleanupRecordActivity activity;

    MapDataUpdateReceiver(CleanupRecordActivity activity1) {
        activity = activity1;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        AppLogger.logVerbose(CleanupRecordActivity.TAG, "MapDataUpdateReceiver:onReceive");
        String action = intent.getAction();
        // A switch on a String throws NullPointerException for a null action. Unknown actions are
        // ignored.
        switch(action) {
            case "ACTION_MAP_UPDATE":
                activity.onHistoryMapUpdate(intent);
                break;
            case "ACTION_SUMMARY_MAP_UPDATE":
                activity.refreshSummaryGraph();
                break;
            case "ACTION_CHANGING_MAP_UPDATE":
                // The room animation needs a valid setting; the trace redraw and tip dialog always
                // run.
                if (activity.hasValidSetting()) {
                    activity.historyFragment.showSummaryButton();
                }
                activity.historyFragment.scheduleTraceDraw();
                activity.showTipDialog();
                break;
        }
    }
}
