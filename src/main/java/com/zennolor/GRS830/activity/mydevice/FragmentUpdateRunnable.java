package com.zennolor.GRS830.activity.mydevice;

import androidx.fragment.app.Fragment;

import devicesetup.BluetoothResultFragment;

/**
 * Posted through runOnUiThread. It does nothing unless the current fragment is a
 * BluetoothResultFragment, which is asked to retry.
 */
class FragmentUpdateRunnable implements Runnable {

    final MyDeviceRegistrationActivity activity;

    FragmentUpdateRunnable(MyDeviceRegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Fragment fragment = activity.getCurrentFragment();
        if (fragment instanceof BluetoothResultFragment) {
            ((BluetoothResultFragment) fragment).retryDeviceStatus();
        }
    }
}
