/*
 * Click listener that opens MyDeviceRegistrationActivity from MyDeviceChangeGuidanceActivity on
 * every tap, using an explicit intent with no extras and without finishing the guidance screen.
 */
package com.zennolor.GRS830.activity.settingmenu;

import android.content.Intent;
import android.view.View;

import com.zennolor.GRS830.activity.mydevice.MyDeviceRegistrationActivity;

class MyDeviceChangeGuidanceClickListener implements View.OnClickListener {
    final MyDeviceChangeGuidanceActivity activity;

    MyDeviceChangeGuidanceClickListener(MyDeviceChangeGuidanceActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, MyDeviceRegistrationActivity.class);
        activity.startActivity(intent);
    }
}
