/*
 * Handles the confirm button of the background-error dialog by closing the dialog and restarting
 * the app at the splash screen in a fresh task.
 */
package com.zennolor.GRS830.activity;

import android.content.Intent;
import android.view.View;

import app.ui.dialog.MessageDialog;
import app.util.AppLogger;

/**
 * バックグランドエラーを受けて再起動する処理
 */
class BackgroundErrorRestartListener implements View.OnClickListener {

    private final BackgroundTaskActivity activity;
    private final MessageDialog dialog;

    BackgroundErrorRestartListener(final BackgroundTaskActivity activity, final MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }


    @Override
    public void onClick(View v) {
        this.dialog.dismiss();

        AppLogger.logVerbose(BackgroundTaskActivity.TAG, "showBackgroundTaskErrorDialog restart Activity");

        final Intent intent = new Intent(this.activity, SplashScreenActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity in the current task, so the
        // splash screen becomes the only one left; NO_ANIMATION skips the transition.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        this.activity.startActivity(intent);
    }

}
