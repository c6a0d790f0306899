/*
 * Refreshes the top screen from the current device state. It tries to start the state animation,
 * and falls back to updating the status text only when no animation started and none is running.
 * It also redraws every view of the map fragment while that fragment is visible.
 */
package com.zennolor.GRS830.activity.apptopmenu;

class UpdateRunnable implements Runnable {
    final AppTopActivity activity;
    final boolean refreshing;

    UpdateRunnable(AppTopActivity o, boolean b){
        activity = o;
        refreshing = b;
    }

    @Override
    public void run() {

        boolean isRunAnim = activity.requestHandler.startAnimationForRulo(activity.ruloManager, false, refreshing, null);
        if(isRunAnim == false) {
            if((activity.ruloBodyFragment != null) && (!activity.requestHandler.isRunning())) {
                activity.ruloBodyFragment.updateStatusText();
            }
        }
        if (activity.evviMexFragment.isVisible()) {
            activity.evviMexFragment.refreshAllViews();
        }
    }
}
