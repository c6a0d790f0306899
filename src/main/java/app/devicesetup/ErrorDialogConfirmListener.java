/*
 * OK handler for the product-info error dialog: it closes the dialog, then sends a back press to
 * the registration activity, reached through the error runnable's loader and its fragment.
 */
package app.devicesetup;

import android.view.View;

import app.ui.dialog.MessageDialog;

/**
 * エラーダイアログに配置したOKボタンの処理
 */
class ErrorDialogConfirmListener implements View.OnClickListener {

    final ErrorDialogRunnable loader;

    final MessageDialog dialog;

    ErrorDialogConfirmListener(ErrorDialogRunnable loader, MessageDialog dialog) {
        this.loader = loader;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        loader.loader.fragment.activity.onBackPressed();
    }
}
