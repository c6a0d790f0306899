/*
 * Dispatches map update broadcasts to the activity by action: a history map update passes the
 * intent on, a summary update refreshes the summary graph, and a changing-map update redraws
 * traces, shows the tip dialog and may open the under dialog. Other actions are ignored.
 */
package com.zennolor.GRS830.activity.cleanuprecord;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.map.data.RuloMapData;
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
        switch(action) {
            case "ACTION_MAP_UPDATE":
                activity.onHistoryMapUpdate(intent);
                break;
            case "ACTION_SUMMARY_MAP_UPDATE":
                activity.refreshSummaryGraph();
                break;
            case "ACTION_CHANGING_MAP_UPDATE":
                // The summary button appears only with a valid setting, while trace drawing is
                // scheduled either way.
                if (activity.hasValidSetting()) {
                    activity.historyFragment.showSummaryButton();
                }
                activity.historyFragment.scheduleTraceDraw();
                activity.showTipDialog();
                // With the total map taking in each run ("1"), the changed map asks whether to keep
                // the new area: the under dialog's Yes/No send modes 5/4.
                RuloMapData latest = activity.dataManager.findLatestData();
                // The visibility check keeps a second broadcast from reopening the under dialog
                // while it is already showing.
                if (latest != null && "1".equals(latest.getTotalTargetStatus())
                        && activity.underDialogLayout.getVisibility() != View.VISIBLE) {
                    activity.showUnderDialog();
                }
                break;
        }
    }
}
