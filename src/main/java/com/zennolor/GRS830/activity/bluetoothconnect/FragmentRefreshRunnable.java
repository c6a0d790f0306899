/*
 * On the UI thread, tells the current fragment about a disconnect, but only if it implements
 * BluetoothConnectListener. Other fragments are left untouched.
 */
package com.zennolor.GRS830.activity.bluetoothconnect;

import androidx.fragment.app.Fragment;

import machine.BluetoothConnectListener;

class FragmentRefreshRunnable implements Runnable {
	final BluetoothConnectActivity activity;

	FragmentRefreshRunnable(BluetoothConnectActivity activity) {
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
