package com.zennolor.GRS830.activity.mydevice;

import androidx.fragment.app.Fragment;

import app.devicesetup.DeviceRegistrationFragment;

class FragmentErrorRunnable implements Runnable {

    final MyDeviceRegistrationActivity activity;

    FragmentErrorRunnable(MyDeviceRegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The progress dialog is closed first, even when the current fragment is not a
        // DeviceRegistrationFragment, so it does not stay open after an error.
        activity.dismissProgressDialog();
        Fragment fragment = activity.getCurrentFragment();
        if (fragment instanceof DeviceRegistrationFragment) {
            ((DeviceRegistrationFragment) fragment).showFailureDialog();
        }
    }
}
