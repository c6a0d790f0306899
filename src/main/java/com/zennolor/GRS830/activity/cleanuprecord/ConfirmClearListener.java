/*
 * Closes the confirmation dialog and the setting dialog, then runs EditTotalMapTask in mode 1 and
 * refreshes the current page.
 */
package com.zennolor.GRS830.activity.cleanuprecord;

import android.view.View;

/**
 * ダイアログを閉じて全体マップ編集タスクを実行するリスナークラス
 */
class ConfirmClearListener implements View.OnClickListener {

    final CleanupRecordActivity activity;

    ConfirmClearListener(CleanupRecordActivity activity1) {
        activity = activity1;
    }

    @Override
    public void onClick(View view) {

        activity.pageDataSource.dismiss();
        // Clearing the field lets the null check in ModeTwoOkClickListener build a new
        // confirmation dialog the next time one is needed.
        activity.pageDataSource = null;
        activity.settingDialog.dismiss();
        activity.settingDialog = null;

        EditTotalMapTask task = new EditTotalMapTask(activity, activity);
        activity.currentPageType = 1;
        activity.executeTask(task, new Integer[]{1});
        activity.refreshCurrentPage();
    }
}
