/*
 * Closes the activity's alert dialog when a button is pressed, then runs the optional callback;
 * with a null callback it only closes the dialog.
 */
package com.zennolor.GRS830.activity;

import android.view.View;

import app.area.Callback;

/**
 * アラートダイアログのボタン押下時
 */
class DialogCloseClickListener implements View.OnClickListener {

    private final BaseActivity activity;
    private final Callback callback;

    DialogCloseClickListener(final BaseActivity activity, final Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }


    @Override
    public void onClick(View v) {

        this.activity.dismissAlertDialog();

        if (this.callback != null) {
            this.callback.call();
        }

    }

}
