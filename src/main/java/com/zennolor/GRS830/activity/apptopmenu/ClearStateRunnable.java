/*
 * Drops every callback registered on the shared RuloState singleton, then clears the start view if
 * that fragment exists yet.
 */
package com.zennolor.GRS830.activity.apptopmenu;

import rulo.state.RuloState;

 class ClearStateRunnable implements Runnable{
    final AppTopActivity activity;
    ClearStateRunnable (AppTopActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        RuloState.getInstance().clearCallbacks();
        if (activity.startFragment != null) {
            activity.startFragment.clearView();
        }
    }
}
