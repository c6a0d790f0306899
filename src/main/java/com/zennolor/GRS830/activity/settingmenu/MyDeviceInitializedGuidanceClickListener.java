/*
 * Click listener for the initialized-device guidance screen that opens device registration, unless
 * the activity reports it already has enough devices.
 */
package com.zennolor.GRS830.activity.settingmenu;

import android.content.Intent;
import android.view.View;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.mydevice.MyDeviceRegistrationActivity;

class MyDeviceInitializedGuidanceClickListener implements View.OnClickListener {
    final MyDeviceInitializedGuidanceActivity activity;

    MyDeviceInitializedGuidanceClickListener(com.zennolor.GRS830.activity.settingmenu.MyDeviceInitializedGuidanceActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.hasEnoughDevices()) {
            // The limit path shows the no-add message with a null callback, and registration is
            // not started on this path.
            activity.showDialogWithCallback(activity.getString(R.string.device_no_add_dialog_message), null);
        } else {
            activity.startActivity(new Intent(activity, MyDeviceRegistrationActivity.class));
        }
    }
}
