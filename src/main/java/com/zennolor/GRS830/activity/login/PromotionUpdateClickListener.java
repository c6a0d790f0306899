/*
 * Opens the member information update URL from string resources through AppUtils.startBrowsing and
 * leaves the rank-up screen open.
 */
package com.zennolor.GRS830.activity.login;

import android.view.View;

import com.zennolor.GRS830.R;

import app.util.AppLogger;
import app.util.AppUtils;

class PromotionUpdateClickListener implements View.OnClickListener {
    final PromotionConfirmActivity activity;

    PromotionUpdateClickListener(PromotionConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        AppLogger.logVerbose(PromotionConfirmActivity.TAG, "onClick START");

        // The value read here is the update URL resource, whatever the variable is called.
        String loginAssistCloseText = activity.getString(R.string.setting_cp_member_info_update_url);

        AppUtils.startBrowsing(activity, loginAssistCloseText);

        AppLogger.logVerbose(PromotionConfirmActivity.TAG, "onClick END");
    }
}
