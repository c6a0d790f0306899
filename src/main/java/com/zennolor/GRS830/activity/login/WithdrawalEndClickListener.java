/*
 * Ends the withdrawal flow by restarting at SplashScreenActivity in a cleared task, without
 * animation. The app-exit extra is set to true for the splash screen to read.
 */
package com.zennolor.GRS830.activity.login;

import android.content.Intent;
import android.view.View;

import com.zennolor.GRS830.activity.SplashScreenActivity;

import app.util.AppLogger;

class WithdrawalEndClickListener implements View.OnClickListener {
    final WithdrawalMessageActivity activity;

    WithdrawalEndClickListener(WithdrawalMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AppLogger.logVerbose(WithdrawalMessageActivity.TAG, "onClick START");
        Intent intent = new Intent(activity, SplashScreenActivity.class);
        intent.putExtra(SplashScreenActivity.EXTRA_APP_EXIT_FLAG, true);
        // CLEAR_TASK together with NEW_TASK removes every screen of the task, this one included,
        // so no finish call is needed.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        AppLogger.logVerbose(WithdrawalMessageActivity.TAG, "onClick END");
    }
}
