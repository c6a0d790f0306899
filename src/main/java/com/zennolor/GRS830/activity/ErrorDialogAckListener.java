/*
 * Acknowledges an error dialog: closes it, removes it from the activity's list of open dialogs and
 * hands the stored exception to onRequestError.
 */
package com.zennolor.GRS830.activity;

import android.view.View;

import app.ui.dialog.MessageDialog;

/**
 * エラーダイアログを閉じて、onRequestErrorを呼び出す処理
 */
class ErrorDialogAckListener implements View.OnClickListener {

    private final BaseActivity activity;
    private final MessageDialog dialog;
    private final Exception error;

    ErrorDialogAckListener(final BaseActivity activity, final MessageDialog dialog, final Exception error) {
        this.activity = activity;
        this.dialog = dialog;
        this.error = error;
    }


    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        // Removed from dialogs so the list only holds dialogs still on screen, the same list
        // LoadAppListTask adds to after showing one.
        this.activity.dialogs.remove(this.dialog);
        this.activity.onRequestError(this.error);
    }

}
