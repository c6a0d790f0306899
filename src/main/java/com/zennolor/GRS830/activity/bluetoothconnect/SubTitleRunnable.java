/*
 * Hands a MAC address, or null on failure, to the current fragment on the UI thread. Only the
 * router-select screen receives it, and any other screen drops it.
 */
package com.zennolor.GRS830.activity.bluetoothconnect;

import androidx.fragment.app.Fragment;

import belrimex.WifiRouterSelectFragment;

class SubTitleRunnable implements Runnable {
	final BluetoothConnectActivity activity;
	final String subTitle;

	SubTitleRunnable(BluetoothConnectActivity activity, String subTitle) {
		this.activity = activity;
		this.subTitle = subTitle;
	}

	@Override
	public void run() {
		Fragment fragment = this.activity.getCurrentFragment();
		if (fragment instanceof WifiRouterSelectFragment) {
			((WifiRouterSelectFragment) fragment).onMacAddressReceived(subTitle);
		}
	}
}
