package com.zennolor.GRS830.activity.settingmenu;

import app.lock.ResultListener;
import app.model.SmartSpeakerAppResolver;

class SmartSpeakerRegisterCallback implements ResultListener {
    final SmartSpeakerRegisterActivity activity;

    SmartSpeakerRegisterCallback(SmartSpeakerRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(SmartSpeakerAppResolver appSyncResolver) {
        // A null resolver leaves appListData and the displayed list untouched.
        if (appSyncResolver != null) {
            activity.appListData = appSyncResolver.resolve(activity.appItems);
            // The list is redrawn from the newly resolved data, replacing what was shown before.
            activity.appListView.showAppList(activity.appListData);
        }
    }
}
