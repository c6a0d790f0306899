/*
 * Shows the second exit-confirmation screen under the normal toolbar and hands its Yes button to a
 * SplashRestartClickListener built with this activity.
 */
package com.zennolor.GRS830.activity;

import android.os.Bundle;

import app.util.AppLogger;
import com.zennolor.GRS830.R;

public class AppExitConfirmation2Activity extends BaseActivity {
    private static final String TAG = AppExitConfirmation2Activity.class.getSimpleName();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_app_exit_confirmation2;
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
        findViewById(R.id.buttonYes).setOnClickListener(new SplashRestartClickListener(this));

        AppLogger.logVerbose(TAG, "onCreate END");
    }
}
