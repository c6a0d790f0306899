/*
 * Click listener that closes ModelChangeActivity on every tap by calling finish, writing the START
 * and END log markers first.
 */
package com.zennolor.GRS830.activity.settingmenu;

import android.view.View;

import app.util.AppLogger;

/**
 * クリックリスナー
 */
class ModelChangeCloseListener implements View.OnClickListener {
    final ModelChangeActivity activity;

    ModelChangeCloseListener(ModelChangeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppLogger.logVerbose(ModelChangeActivity.TAG, "onClick START");
        AppLogger.logVerbose(ModelChangeActivity.TAG, "onClick END");
        // finish comes after the END marker, so both markers are logged before the screen starts
        // closing.
        activity.finish();
    }
}
