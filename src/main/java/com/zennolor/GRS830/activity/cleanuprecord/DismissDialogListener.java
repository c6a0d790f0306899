/*
 * Closes only the confirmation dialog and clears its field, leaving the setting dialog open; the
 * cleared field lets a later confirmation dialog be created.
 */
package com.zennolor.GRS830.activity.cleanuprecord;

import android.view.View;

/**
 * ダイアログを閉じるリスナークラス
 */
class DismissDialogListener implements View.OnClickListener {

    final CleanupRecordActivity activity;

    DismissDialogListener(CleanupRecordActivity activity1) {
        activity = activity1;
    }

    @Override
    public void onClick(View view) {
        activity.pageDataSource.dismiss();
        activity.pageDataSource = null;
    }
}
