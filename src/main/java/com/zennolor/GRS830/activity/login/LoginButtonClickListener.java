/*
 * Forwards a login button click to LoginActivity.attemptLogin, which validates input before any
 * request is sent.
 */
package com.zennolor.GRS830.activity.login;

import android.view.View;

class LoginButtonClickListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginButtonClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.attemptLogin();
    }
}
