/*
 * Confirm button for the WebView load-error dialog: dismisses the dialog and then finishes the
 * activity, so the user leaves the screen whose page failed to load.
 */
package com.zennolor.GRS830.activity;

import android.view.View;

import app.ui.dialog.MessageDialog;

/**
 * ロードエラーを受けてダイアログを閉じる処理
 */
class WebViewDialogCloseListener implements View.OnClickListener {

    private final WebViewActivity activity;
    private final MessageDialog dialog;

    WebViewDialogCloseListener(final WebViewActivity activity, final MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }


    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        this.activity.finish();
    }

}
