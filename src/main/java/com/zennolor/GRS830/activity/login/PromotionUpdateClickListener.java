package com.zennolor.GRS830.activity.login;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zennolor.GRS830.R;

import app.util.AppLogger;

class PromotionUpdateClickListener implements View.OnClickListener {
    final PromotionConfirmActivity activity;

    PromotionUpdateClickListener(PromotionConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        AppLogger.logVerbose(PromotionConfirmActivity.TAG20, "onClick START");

        String loginAssistCloseText = activity.getString(R.string.setting_cp_member_info_update_url);

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(loginAssistCloseText));
        activity.startActivity(intent);

        AppLogger.logVerbose(PromotionConfirmActivity.TAG20, "onClick END");
    }
}
