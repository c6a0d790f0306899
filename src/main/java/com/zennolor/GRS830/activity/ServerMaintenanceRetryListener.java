/*
 * Handles the end button on the maintenance screen: if the activity allows the click, it restarts
 * at the splash screen with the exit extra set, in a new task that replaces the current one.
 */
package com.zennolor.GRS830.activity;

import android.content.Intent;
import android.view.View;

import app.util.AppLogger;

/**
 * エンドボタン処理
 */
class ServerMaintenanceRetryListener implements View.OnClickListener {

    private final ServerMaintenanceActivity activity;

    ServerMaintenanceRetryListener(final ServerMaintenanceActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        AppLogger.logVerbose(ServerMaintenanceActivity.TAG, "onClick START");

        // When isClickAllowed is false the click is dropped, before the END log and before any
        // screen starts.
        if (!this.activity.isClickAllowed()) {
            return;
        }

        final Intent intent = new Intent(this.activity, SplashScreenActivity.class);
        intent.putExtra(SplashScreenActivity.EXTRA_APP_EXIT_FLAG, true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        this.activity.startActivity(intent);

        AppLogger.logVerbose(ServerMaintenanceActivity.TAG, "onClick END");
    }

}
