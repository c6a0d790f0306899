/*
 * Click listener for the OK button of the dialog built in openPanaSmartApp; it only dismisses the
 * dialog it was created with.
 */
package com.zennolor.GRS830.activity.apptopmenu.fragment;

import android.view.View;

import app.ui.dialog.MessageDialog;

/**
 * ダイアログをDismiss.
 */
class DialogDismissClickListener implements View.OnClickListener {

    private final AppTopSideMenuFragment fragment;
    private final MessageDialog dialog;

    DialogDismissClickListener(AppTopSideMenuFragment fragment, MessageDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
