/*
 * Closes the rank-up screen. LoginActivity starts that screen without clearing flags, so finishing
 * it returns to the login form.
 */
package com.zennolor.GRS830.activity.login;

import android.view.View;

import app.util.AppLogger;

class PromotionCloseClickListener implements View.OnClickListener {
    final PromotionConfirmActivity activity;

    PromotionCloseClickListener(PromotionConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AppLogger.logVerbose(PromotionConfirmActivity.TAG, "onClick START");
        activity.finish();
        AppLogger.logVerbose(PromotionConfirmActivity.TAG, "onClick END");
    }
}
