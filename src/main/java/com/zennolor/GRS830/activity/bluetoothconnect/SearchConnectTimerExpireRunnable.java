/*
 * Runs when the search/connect timer expires: it resets the connection state to NONE and reports
 * result 1 to the current fragment if that fragment is a BluetoothConnectFragment.
 */
package com.zennolor.GRS830.activity.bluetoothconnect;

import androidx.fragment.app.Fragment;

import belrimex.BluetoothConnectFragment;
import machine.MachineCommand;
import app.util.AppLogger;

class SearchConnectTimerExpireRunnable implements Runnable {
    final BluetoothConnectActivity activity;

    SearchConnectTimerExpireRunnable(final BluetoothConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AppLogger.logVerbose(BluetoothConnectActivity.TAG, "mSearchConnectTimerExpireRunnable.run START");
        // Setting NONE first makes BtResultListener drop any result that arrives after the
        // timeout.
        activity.setConnectionState(MachineCommand.NONE);
        Fragment f = activity.getCurrentFragment();
        if (f instanceof BluetoothConnectFragment) {
            ((BluetoothConnectFragment) f).onBluetoothResult(1);
        }
        AppLogger.logVerbose(BluetoothConnectActivity.TAG, "mSearchConnectTimerExpireRunnable.run END");
    }
}
