package com.zennolor.GRS830.activity.mydevice;

import androidx.fragment.app.Fragment;

import app.devicesetup.DeviceRegistrationFragment;

/**
 * Posted through runOnUiThread. It does nothing unless the current fragment is a
 * DeviceRegistrationFragment, which is asked to retry.
 */
class FragmentUpdateRunnable implements Runnable {

    final MyDeviceRegistrationActivity activity;

    FragmentUpdateRunnable(MyDeviceRegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Fragment fragment = activity.getCurrentFragment();
        if (fragment instanceof DeviceRegistrationFragment) {
            ((DeviceRegistrationFragment) fragment).retryDeviceStatus();
        }
    }
}
