/*
 * Forwards a registration status when the current fragment is a RegistrationStatusFragment. It
 * updates that fragment's progress first and then, for status 0, starts the activity's device
 * check, so the fragment shows the new status before that check begins.
 */
package com.zennolor.GRS830.activity.mapcreate;

import androidx.fragment.app.Fragment;

import app.mapcreate.ui.RegistrationStatusFragment;

class UpdateStatusRunnable implements Runnable {
    final MapCreateActivity activity;
    final int status;
    UpdateStatusRunnable(MapCreateActivity activity, int status) {
        this.activity = activity;
        this.status = status;
    }

    @Override
    public void run() {
        Fragment fragment = this.activity.getCurrentFragment();
        if (fragment instanceof RegistrationStatusFragment) {
            ((RegistrationStatusFragment) fragment).updateProgress(status);
            // executeDeviceCheck is called only for status 0, and only while that fragment is
            // showing.
            if (this.status == 0)
                this.activity.executeDeviceCheck();
        }
    }
}
