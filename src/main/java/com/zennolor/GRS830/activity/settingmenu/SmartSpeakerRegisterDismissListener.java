/*
 * Clears the activity's downloading flag whenever the watched dialog is dismissed, by any path,
 * ending the busy state that a download start sets.
 */
package com.zennolor.GRS830.activity.settingmenu;

import android.content.DialogInterface;

class SmartSpeakerRegisterDismissListener implements DialogInterface.OnDismissListener {
    final SmartSpeakerRegisterActivity activity;

    SmartSpeakerRegisterDismissListener(SmartSpeakerRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.downloading = false;
    }
}
