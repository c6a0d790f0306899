/*
 * Handles the search-and-connect timer running out. It resets the setup step and mode to NONE,
 * then notifies the current fragment with code 1, using the same three-way dispatch as the
 * progress notifier.
 */
package com.zennolor.GRS830.activity.mapcreate;

import androidx.fragment.app.Fragment;

import app.mapcreate.ui.BluetoothConnectFragment;
import app.mapcreate.ui.BluetoothRetryFragment;
import app.mapcreate.ui.MapCreateManageFragment;
import app.util.AppLogger;
import app.devicesetup.state.SetupMode;
import app.devicesetup.state.SetupStep;

class SearchConnectTimerExpireRunnable implements Runnable {
    final MapCreateActivity activity;
    SearchConnectTimerExpireRunnable(MapCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AppLogger.logVerbose(MapCreateActivity.TAG, "mSearchConnectTimerExpireRunnable.run START");

        // Step and mode are reset before the fragment is notified, so any fragment callback that
        // reads them sees NONE.
        this.activity.setSetupStep(SetupStep.NONE);
        this.activity.setSetupMode(SetupMode.NONE);

        // Only one branch runs; a fragment of none of the three types gets no notice, though the
        // reset above still applies.
        Fragment fragment = this.activity.getCurrentFragment();
        if (fragment instanceof BluetoothRetryFragment) {
            ((BluetoothRetryFragment) fragment).onRetryChoice(1);
        } else if (fragment instanceof BluetoothConnectFragment) {
            ((BluetoothConnectFragment) fragment).onBluetoothStateChanged(1);
        } else if (fragment instanceof MapCreateManageFragment) {
            ((MapCreateManageFragment) fragment).handleRequestCode(1);
        }

        AppLogger.logVerbose(MapCreateActivity.TAG, "mSearchConnectTimerExpireRunnable.run END");
    }
}
