/*
 * Close handler for an error dialog that runs the same steps as the action handler: it dismisses
 * the dialog, removes it from activity.dialogs and calls onRequestError with the stored exception.
 */
package com.zennolor.GRS830.activity;

import android.view.View;

import app.ui.dialog.MessageDialog;

/**
 * エラーメッセージ画面のボタンアクション
 */
class ErrorDialogCloseListener implements View.OnClickListener {
    final BaseActivity activity;
    final MessageDialog dialog;
    final Exception exception;

    ErrorDialogCloseListener(BaseActivity activity, MessageDialog dialog, Exception exception) {
        this.activity = activity;
        this.dialog = dialog;
        this.exception = exception;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.dialogs.remove(dialog);
        activity.onRequestError(exception);
    }
}
