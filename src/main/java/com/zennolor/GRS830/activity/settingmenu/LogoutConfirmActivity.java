/*
 * Logout confirmation screen whose Yes button is wired to a listener that can start a logout task.
 * restartToLogin clears the stored auth data, opens the non-login top screen and finishes this
 * one. On Android 10 and later, a pending flag lets onResume carry out that restart.
 */
package com.zennolor.GRS830.activity.settingmenu;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.BaseActivity;
import com.zennolor.GRS830.activity.login.NonLoginTopActivity;

import app.util.AppLogger;
import app.util.PreferenceStore;

public class LogoutConfirmActivity extends BaseActivity {
    static final String TAG;
    /**
     * Read in onResume; only when it is true and the device runs Android 10 or later does resuming
     * trigger restartToLogin.
     */
    boolean logoutPending = false;

    static {
        TAG = "LogoutConfirmActivity";
    }

    final void restartToLogin() {
        PreferenceStore.removeAuthData(this);
        Intent intent = new Intent(this, NonLoginTopActivity.class);
        intent.addFlags(335577088);
        startActivity(intent);
        finish();
    }

    final void requestLogout() {
        AppLogger.logVerbose(TAG, "onLogout START");
        executeTask(new LogoutConfirmTask(this, this));
        AppLogger.logVerbose(TAG, "onLogout END");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_logout_confirm;
    }

    @Override
    public int getCustomActionBarLayoutResId() {
        return R.layout.toolbar_with_title_area;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        AppLogger.logVerbose(TAG, "onCreate START");
        super.onCreate(bundle);
        setToolBarTitle(getString(R.string.titleLogout));
        findViewById(R.id.buttonYes).setOnClickListener(new LogoutConfirmClickListener(this));
        AppLogger.logVerbose(TAG, "onCreate END");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && this.logoutPending) {
            restartToLogin();
            // Cleared after the restart so a later resume does not repeat it.
            this.logoutPending = false;
        }
    }
}
