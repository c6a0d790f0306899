/*
 * When the dialog it is attached to is dismissed, calls cancelSetup on the activity held by the
 * owning DeviceCheckTask.
 */
package com.zennolor.GRS830.activity.mapcreate;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener {
    final DeviceCheckTask owner;

    DismissListener(DeviceCheckTask owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.owner.activity.cancelSetup();
    }
}
