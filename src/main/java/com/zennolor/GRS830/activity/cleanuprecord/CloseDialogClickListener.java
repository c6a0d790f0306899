/*
 * Closes a message dialog and then finishes the activity held by the given EditTotalMapTask;
 * onPostResult attaches it to the error dialog it shows when no result comes back.
 */
package com.zennolor.GRS830.activity.cleanuprecord;

import android.view.View;

import app.ui.dialog.MessageDialog;

/**
 * ダイアログを閉じて画面を終了するリスナークラス
 */
class CloseDialogClickListener implements View.OnClickListener {

    final EditTotalMapTask task;
    final MessageDialog dialog;

    CloseDialogClickListener(EditTotalMapTask task, MessageDialog dialog) {
        this.task= task;
        this.dialog= dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        task.activity.finish();

    }
}
