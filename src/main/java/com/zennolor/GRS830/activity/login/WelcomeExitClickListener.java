/*
 * Opens the exit confirmation screen over the welcome screen without finishing it, so the welcome
 * screen stays beneath it.
 */
package com.zennolor.GRS830.activity.login;

import android.content.Intent;
import android.view.View;

import com.zennolor.GRS830.activity.AppExitConfirmationActivity;

class WelcomeExitClickListener implements View.OnClickListener {
    final WelcomeActivity activity;

    WelcomeExitClickListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, AppExitConfirmationActivity.class);
        activity.startActivity(intent);
    }
}
