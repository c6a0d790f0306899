/*
 * Delivers a registration result to the current fragment when it is a WaitingRuloSettingFragment,
 * and on a value of 0 also starts Bluetooth setup. With any other fragment showing, nothing
 * happens.
 */
package com.zennolor.GRS830.activity.bluetoothconnect;

import androidx.fragment.app.Fragment;

import belrimex.WaitingRuloSettingFragment;

class FragmentStepRunnable implements Runnable {
    final BluetoothConnectActivity activity;
    final  int value;

    FragmentStepRunnable(final BluetoothConnectActivity activity, int value) {
        this.activity = activity;
        this.value = value;
    }

    @Override
    public void run() {
        final Fragment f = activity.getCurrentFragment();
        if (f instanceof WaitingRuloSettingFragment) {
            ((WaitingRuloSettingFragment) f).onRegistrationResult(value);
            if (value == 0) {
                activity.startBtSetup();
            }
        }
    }
}
