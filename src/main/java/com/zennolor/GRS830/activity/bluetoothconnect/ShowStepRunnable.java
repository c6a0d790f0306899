/*
 * Moves the activity to the step number fixed at construction by calling navigateToStep when run.
 */
package com.zennolor.GRS830.activity.bluetoothconnect;

class ShowStepRunnable implements Runnable {
    final BluetoothConnectActivity activity;
    final  int value;

    ShowStepRunnable(final BluetoothConnectActivity activity, int value) {
        this.activity = activity;
        this.value = value;
    }

    @Override
    public void run() {
        activity.navigateToStep(value);
    }
}
