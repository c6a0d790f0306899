/*
 * Hands an SSID list to the current fragment when it is a WifiRouterSelectFragment. The array is
 * passed through unchanged, including when it is null; with any other fragment showing, it is
 * dropped.
 */
package com.zennolor.GRS830.activity.bluetoothconnect;

import androidx.fragment.app.Fragment;

import app.ble.WifiNetwork;
import belrimex.WifiRouterSelectFragment;

class SsidListRunnable implements Runnable {
    final BluetoothConnectActivity activity;
    final WifiNetwork[] wiFiNetworksArray;

    SsidListRunnable(final BluetoothConnectActivity activity, final WifiNetwork[] wiFiNetworksArray) {
        this.activity = activity;
        this.wiFiNetworksArray = wiFiNetworksArray;
    }

    @Override
    public void run() {
        final Fragment f = activity.getCurrentFragment();
        if (f instanceof WifiRouterSelectFragment) {
            ((WifiRouterSelectFragment) f).onWifiListReceived(wiFiNetworksArray);
        }
    }
}
