/*
 * Delivers a loaded array of Wi-Fi networks to onNetworksLoaded when the current fragment is a
 * WifiRouterSelectFragment; otherwise the array is dropped. The array is stored as given and
 * handed on as it stands.
 */
package com.zennolor.GRS830.activity.mapcreate;

import androidx.fragment.app.Fragment;

import app.ble.WifiNetwork;
import app.mapcreate.ui.WifiRouterSelectFragment;

class SetMachinesRunnable implements Runnable {
    final MapCreateActivity activity;
    final WifiNetwork[] machines;
    SetMachinesRunnable(MapCreateActivity activity, WifiNetwork[] machines) {
        this.activity = activity;
        this.machines = machines;
    }

    @Override
    public void run() {
        Fragment fragment = this.activity.getCurrentFragment();
        if (fragment instanceof WifiRouterSelectFragment) {
            ((WifiRouterSelectFragment) fragment).onNetworksLoaded(machines);
        }
    }
}
