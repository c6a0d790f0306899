/*
 * Opens LoginActivity from the non-login top screen without finishing it, so pressing back returns
 * here.
 */
package com.zennolor.GRS830.activity.login;

import android.content.Intent;
import android.view.View;

class NonLoginLoginClickListener implements View.OnClickListener {
    final NonLoginTopActivity activity;

    NonLoginLoginClickListener(NonLoginTopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }
}
