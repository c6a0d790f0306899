/*
 * Forwards a progress code to whichever of three fragment types is current when it runs. Retry and
 * connect fragments receive the code itself. The map-create manage fragment gets request code 1
 * whatever progress holds. Any other fragment is ignored.
 */
package com.zennolor.GRS830.activity.mapcreate;

import androidx.fragment.app.Fragment;

import app.mapcreate.ui.BluetoothConnectFragment;
import app.mapcreate.ui.BluetoothRetryFragment;
import app.mapcreate.ui.MapCreateManageFragment;

class NotifySearchProgressRunnable implements Runnable {
    final MapCreateActivity activity;
    final int progress;
    NotifySearchProgressRunnable(MapCreateActivity activity, int progress) {
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    public void run() {
        Fragment fragment = this.activity.getCurrentFragment();
        // The checks run in order and only the first matching branch runs.
        if (fragment instanceof BluetoothRetryFragment) {
            ((BluetoothRetryFragment) fragment).onRetryChoice(progress);
        } else if (fragment instanceof BluetoothConnectFragment) {
            ((BluetoothConnectFragment) fragment).onBluetoothStateChanged(progress);
        } else if (fragment instanceof MapCreateManageFragment) {
            ((MapCreateManageFragment) fragment).handleRequestCode(1);
        }
    }
}
