/*
 * Passes a setting result code to the current WifiSettingFragment and, for code 0, sets the
 * activity's progress bar to 120; nothing happens for other fragments.
 */
package com.zennolor.GRS830.activity.mapcreate;

import androidx.fragment.app.Fragment;

import app.mapcreate.ui.WifiSettingFragment;

class SetProgressRunnable implements Runnable {
    final MapCreateActivity activity;
    final int progress;
    SetProgressRunnable(MapCreateActivity activity, int progress) {
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    public void run() {
        Fragment fragment = this.activity.getCurrentFragment();
        if (fragment instanceof WifiSettingFragment) {
            ((WifiSettingFragment) fragment).onSettingResult(this.progress);
            // The bar update sits inside the fragment check, so it happens only while the setting
            // fragment is current.
            if (this.progress == 0){
                this.activity.progressBar.setProgress(120);
            }
        }
    }
}
