/*
 * Opens the new-member registration URL from string resources in another app through an
 * ACTION_VIEW intent.
 */
package com.zennolor.GRS830.activity.login;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zennolor.GRS830.R;

import app.ui.dialog.MessageDialog;

class RegistrationClickListener implements View.OnClickListener {
    final NonLoginTopActivity activity;

    RegistrationClickListener(NonLoginTopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.setting_cp_new_member_registration_url)));
            activity.startActivity(i);
        } catch (ActivityNotFoundException e) {
            MessageDialog messageDialog = new MessageDialog(activity);
            messageDialog.setMessage(activity.getString(R.string.messageNoBrowserError));
            messageDialog.setNegativeButton(activity.getString(R.string.btnOk));
            messageDialog.show();
        }
    }
}
