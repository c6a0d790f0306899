/*
 * On click, starts the splash screen with its exit-flag extra set to true in a new task;
 * CLEAR_TASK removes every activity already in it and NO_ANIMATION turns off the transition.
 */
package com.zennolor.GRS830.activity;

import android.content.Intent;
import android.view.View;

class SplashRestartClickListener implements View.OnClickListener {

    final AppExitConfirmation2Activity activity;

    SplashRestartClickListener(AppExitConfirmation2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, SplashScreenActivity.class);
        intent.putExtra(SplashScreenActivity.EXTRA_APP_EXIT_FLAG, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }
}
