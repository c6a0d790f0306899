/*
 * Refreshes the speaker setting screen when a resolver arrives: the activity's appList is updated
 * from the resolver first, then the fragment redraws from that list. A null resolver changes
 * nothing.
 */
package com.zennolor.GRS830.activity.settingmenu;

import app.lock.ResultListener;
import app.model.SmartSpeakerAppResolver;

class SmartSpeakerSettingCallback implements ResultListener {
    final SmartSpeakerSettingActivity activity;

    SmartSpeakerSettingCallback(SmartSpeakerSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(SmartSpeakerAppResolver appSyncResolver) {
        if (appSyncResolver != null) {
            activity.updateAppListData(activity.appList, appSyncResolver);
            activity.settingFragment.refreshAppList(activity.appList);
        }
    }
}
