/*
 * Click listener that hands every tap on its view to
 * NotificationPreferenceActivity.postNotificationState and does nothing else.
 */
package com.zennolor.GRS830.activity.settingmenu;

import android.view.View;

class NotificationPreferenceClickListener implements View.OnClickListener {
    final NotificationPreferenceActivity activity;

    NotificationPreferenceClickListener(NotificationPreferenceActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.postNotificationState();
    }
}
