/*
 * On click, opens the splash screen activity with its exit-flag extra set to true. NEW_TASK
 * together with CLEAR_TASK empties the current task first, and NO_ANIMATION suppresses the
 * transition.
 */
package com.zennolor.GRS830.activity;

import android.content.Intent;
import android.view.View;

class AppExitSplashClickListener implements View.OnClickListener {

    final AppExitConfirmationActivity activity;

    AppExitSplashClickListener(AppExitConfirmationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // スプラッシュを表示(アプリ再起動)
        Intent intent = new Intent(activity, SplashScreenActivity.class);
        // The extra is set to true here.
        intent.putExtra(SplashScreenActivity.EXTRA_APP_EXIT_FLAG, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);                              // スプラッシュ表示
    }
}
