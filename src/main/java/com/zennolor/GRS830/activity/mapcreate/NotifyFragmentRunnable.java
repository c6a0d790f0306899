/*
 * Passes a message string to showMacAddress on the current fragment, doing nothing if that
 * fragment is not a WifiRouterSelectFragment. The fragment is looked up when the runnable runs,
 * not when it is built.
 */
package com.zennolor.GRS830.activity.mapcreate;

import androidx.fragment.app.Fragment;

import app.mapcreate.ui.WifiRouterSelectFragment;

class NotifyFragmentRunnable implements Runnable {
    final MapCreateActivity activity;
    final String message;
    NotifyFragmentRunnable(MapCreateActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        Fragment fragment = this.activity.getCurrentFragment();
        if (fragment instanceof WifiRouterSelectFragment)
            ((WifiRouterSelectFragment) fragment).showMacAddress(message);
    }
}
