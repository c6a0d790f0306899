package com.zennolor.GRS830.activity.mapcreate;

import androidx.fragment.app.Fragment;

import machine.BluetoothConnectListener;

/**
 * Posted to run later; reports a cancelled connection to whichever current fragment implements
 * BluetoothConnectListener.
 */
class NotifyFragmentCancelRunnable implements Runnable {
    final MapCreateActivity activity;
    NotifyFragmentCancelRunnable(MapCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Fragment fragment = this.activity.getCurrentFragment();
        if (fragment instanceof BluetoothConnectListener) {
            ((BluetoothConnectListener) fragment).onDisconnect();
        }
    }
}
