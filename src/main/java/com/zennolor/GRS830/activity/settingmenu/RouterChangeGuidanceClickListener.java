/*
 * Opens MyDeviceRegistrationActivity when the router-change guidance view is clicked, adding the
 * extra INTENT_EXTRA_KEY_FROM_CHANGE_ROUTER_STEP1 set to true; the listener calls no finish, so
 * the guidance activity is not closed here.
 */
package com.zennolor.GRS830.activity.settingmenu;

import android.content.Intent;
import android.view.View;

import com.zennolor.GRS830.activity.mydevice.MyDeviceRegistrationActivity;

class RouterChangeGuidanceClickListener implements View.OnClickListener {
    final RouterChangeGuidanceActivity activity;

    RouterChangeGuidanceClickListener(RouterChangeGuidanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, MyDeviceRegistrationActivity.class);
        intent.putExtra("INTENT_EXTRA_KEY_FROM_CHANGE_ROUTER_STEP1", true);
        activity.startActivity(intent);
    }
}
