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
        // A null resolver leaves link and the displayed state untouched.
        if (appSyncResolver != null) {
            activity.link = appSyncResolver.isLinked(activity.serviceName);
            // The state is redrawn from the newly resolved link, replacing what was shown before.
            activity.registerFragment.updateLinkState(activity.link);
        }
    }
}
