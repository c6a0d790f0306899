/*
 * Confirm button handler of the terms network error dialog. It closes the dialog and reloads
 * whatever URL the terms WebView currently reports, which may be either terms page.
 */
package com.zennolor.GRS830.activity.login;

import android.view.View;

import app.ui.dialog.MessageDialog;

class LoginTermsRetryListener implements View.OnClickListener {
    final LoginTermsActivity activity;
    final MessageDialog dialog;

    LoginTermsRetryListener(LoginTermsActivity activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        String url = activity.webView.getUrl();
        activity.webView.loadUrl(url);
    }
}
