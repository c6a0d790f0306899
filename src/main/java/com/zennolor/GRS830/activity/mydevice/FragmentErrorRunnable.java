package com.zennolor.GRS830.activity.mydevice;

import androidx.fragment.app.Fragment;

import devicesetup.BluetoothResultFragment;

class FragmentErrorRunnable implements Runnable {

    final MyDeviceRegistrationActivity activity;

    FragmentErrorRunnable(MyDeviceRegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The progress dialog is closed first, even when the current fragment is not a
        // BluetoothResultFragment, so it does not stay open after an error.
        activity.dismissProgressDialog();
        Fragment fragment = activity.getCurrentFragment();
        if (fragment instanceof BluetoothResultFragment) {
            ((BluetoothResultFragment) fragment).showFailureDialog();
        }
    }
}
