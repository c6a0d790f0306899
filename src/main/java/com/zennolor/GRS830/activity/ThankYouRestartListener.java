/*
 * Restart button for the thank-you screen: starts the splash screen with the app-exit extra set to
 * true, in a new task that clears every existing activity and skips the transition animation.
 */
package com.zennolor.GRS830.activity;

import android.content.Intent;
import android.view.View;

import app.util.AppLogger;

class ThankYouRestartListener implements View.OnClickListener {

    private final ThankYouForYourUseActivity activity;

    ThankYouRestartListener(final ThankYouForYourUseActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        AppLogger.logVerbose(ThankYouForYourUseActivity.TAG, "onClick START");

        final Intent intent = new Intent(this.activity, SplashScreenActivity.class);
        intent.putExtra(SplashScreenActivity.EXTRA_APP_EXIT_FLAG, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        this.activity.startActivity(intent);

        AppLogger.logVerbose(ThankYouForYourUseActivity.TAG, "onClick END");
    }
}
