/*
 * Cancels the whole Bluetooth setup through the task's activity whenever the dialog is dismissed.
 */
package com.zennolor.GRS830.activity.bluetoothconnect;

import android.content.DialogInterface;

class CancelOnDismissListener implements DialogInterface.OnDismissListener {
	final DeviceStateCheckTask owner;

	CancelOnDismissListener(DeviceStateCheckTask owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		owner.activity.cancelSetup();
	}
}
