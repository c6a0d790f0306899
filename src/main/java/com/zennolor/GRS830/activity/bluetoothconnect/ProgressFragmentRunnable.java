/*
 * Forwards a Bluetooth result value to the current fragment only if it is a
 * BluetoothConnectFragment. When another fragment is on screen, the value is dropped with no
 * effect.
 */
package com.zennolor.GRS830.activity.bluetoothconnect;

import androidx.fragment.app.Fragment;

import belrimex.BluetoothConnectFragment;

class ProgressFragmentRunnable implements Runnable {
    final BluetoothConnectActivity activity;
    final  int value;

    ProgressFragmentRunnable(final BluetoothConnectActivity activity, int value) {
        this.activity = activity;
        this.value = value;
    }

    @Override
    public void run() {
        final Fragment f = activity.getCurrentFragment();
        if (f instanceof BluetoothConnectFragment) {
            ((BluetoothConnectFragment) f).onBluetoothResult(value);
        }
    }
}
