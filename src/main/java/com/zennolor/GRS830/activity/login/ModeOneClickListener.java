package com.zennolor.GRS830.activity.login;

import android.view.View;

import com.zennolor.GRS830.R;

import app.util.AppUtils;

/**
 * パスワードを忘れた方のリンク: opens the member site's password reminder page in the browser.
 */
class ModeOneClickListener implements View.OnClickListener {
    final LoginActivity activity;

    ModeOneClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.startBrowsing(activity, activity.getString(R.string.setting_cp_password_reminder_url));
    }
}
