/*
 * Closes an error dialog, drops it from the activity's dialogs list and passes the saved exception
 * to onRequestError, which then decides what happens next.
 */
package com.zennolor.GRS830.activity;

import android.view.View;

import app.ui.dialog.MessageDialog;

/**
 * エラーダイアログを閉じて、onRequestErrorを呼び出す処理
 */
class ErrorDialogCloseListener2 implements View.OnClickListener {

    private final BaseActivity activity;
    private final MessageDialog dialog;
    private final Exception error;

    ErrorDialogCloseListener2(final BaseActivity activity, final MessageDialog dialog, final Exception error) {
        this.activity = activity;
        this.dialog = dialog;
        this.error = error;
    }


    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        // The dialog is untracked before onRequestError runs, so that handler sees a list without
        // it.
        this.activity.dialogs.remove(this.dialog);
        this.activity.onRequestError(this.error);
    }

}
