/*
 * Closes the confirmation dialog and the setting dialog and clears both activity fields, without
 * starting any task; both fields must be non-null when the click arrives.
 */
package com.zennolor.GRS830.activity.cleanuprecord;

import android.view.View;

/**
 * ダイアログと設定ダイアログを閉じるリスナークラス
 */
class DismissAllDialogsListener implements View.OnClickListener {

    final CleanupRecordActivity activity;

    DismissAllDialogsListener(CleanupRecordActivity activity1) {
        activity = activity1;
    }

    @Override
    public void onClick(View view) {

        activity.pageDataSource.dismiss();
        activity.pageDataSource = null;
        activity.settingDialog.dismiss();
        activity.settingDialog = null;
    }
}
