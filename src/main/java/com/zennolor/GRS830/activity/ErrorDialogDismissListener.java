/*
 * Dismiss handler for an error dialog: hides it, untracks it from the activity's dialogs list and
 * reports the saved exception through onRequestError.
 */
package com.zennolor.GRS830.activity;

import android.view.View;

import app.ui.dialog.MessageDialog;

/**
 * エラーダイアログを閉じて、onRequestErrorを呼び出す処理
 */
class ErrorDialogDismissListener implements View.OnClickListener {
    
    private final BaseActivity activity;
    private final MessageDialog dialog;
    private final Exception error;
    
    ErrorDialogDismissListener(final BaseActivity activity, final MessageDialog dialog, final Exception error) {
        this.activity = activity;
        this.dialog = dialog;
        this.error = error;
    }
    
    
    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        // The list is updated before onRequestError so the handler never finds this closed dialog
        // in it.
        this.activity.dialogs.remove(this.dialog);
        this.activity.onRequestError(this.error);
    }
    
}
