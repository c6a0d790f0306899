/*
 * Passes a setup result to the current fragment when it is a SendWifiSettingFragment; a value of 0
 * also sets the activity's progress bar to 120. With any other fragment showing, neither happens.
 */
package com.zennolor.GRS830.activity.bluetoothconnect;

import androidx.fragment.app.Fragment;

import belrimex.SendWifiSettingFragment;

class ProgressBarRunnable implements Runnable {
    final BluetoothConnectActivity activity;
    final  int value;

    ProgressBarRunnable(final BluetoothConnectActivity activity, int value) {
        this.activity = activity;
        this.value = value;
    }

    @Override
    public void run() {
        final Fragment f = activity.getCurrentFragment();
        if (f instanceof SendWifiSettingFragment) {
            ((SendWifiSettingFragment) f).onSetupResult(value);
            if (value == 0) {
                activity.progressBar.setProgress(120);
            }
        }
    }
}
