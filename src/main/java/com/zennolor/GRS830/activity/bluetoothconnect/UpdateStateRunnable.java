/*
 * Calls the activity's navigateIfBusy with the value fixed at construction each time it runs.
 */
package com.zennolor.GRS830.activity.bluetoothconnect;

class UpdateStateRunnable implements Runnable {
    final BluetoothConnectActivity activity;
    final  int value;

    UpdateStateRunnable(final BluetoothConnectActivity activity, int value) {
        this.activity = activity;
        this.value = value;
    }

    @Override
    public void run() {
        activity.navigateIfBusy(value);
    }
}
