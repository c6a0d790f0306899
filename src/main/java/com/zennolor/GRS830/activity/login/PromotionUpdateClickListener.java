package com.zennolor.GRS830.activity.login;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zennolor.GRS830.R;

import app.ui.dialog.MessageDialog;
import app.util.AppLogger;

class PromotionUpdateClickListener implements View.OnClickListener {
    final PromotionConfirmActivity activity;

    PromotionUpdateClickListener(PromotionConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        AppLogger.logVerbose(PromotionConfirmActivity.TAG, "onClick START");

        String loginAssistCloseText = activity.getString(R.string.setting_cp_member_info_update_url);

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(loginAssistCloseText));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MessageDialog messageDialog = new MessageDialog(activity);
            messageDialog.setMessage(activity.getString(R.string.messageNoBrowserError));
            messageDialog.setNegativeButton(activity.getString(R.string.btnOk));
            messageDialog.show();
        }

        AppLogger.logVerbose(PromotionConfirmActivity.TAG, "onClick END");
    }
}
