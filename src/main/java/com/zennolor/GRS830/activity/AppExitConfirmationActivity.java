/*
 * Shows the exit-confirmation screen under the normal toolbar and hands its Yes button to an
 * AppExitSplashClickListener built with this activity.
 */
package com.zennolor.GRS830.activity;

import android.os.Bundle;

import app.util.AppLogger;
import com.zennolor.GRS830.R;

public class AppExitConfirmationActivity extends BaseActivity {
    private static final String TAG = AppExitConfirmationActivity.class.getSimpleName();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_app_exit_confirmation;
    }

    @Override
    public int getCustomActionBarLayoutResId() {
        return R.layout.toolbar_normal;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onCreate START");
        super.onCreate(savedInstanceState);

        // Only buttonYes gets a listener here; the listener is given this activity as its context.
        findViewById(R.id.buttonYes).setOnClickListener(new AppExitSplashClickListener(this));

        AppLogger.logVerbose(TAG, "onCreate END");
    }
}
