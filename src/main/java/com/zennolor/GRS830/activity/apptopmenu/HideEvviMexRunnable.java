package com.zennolor.GRS830.activity.apptopmenu;

/**
 * Runnable form of hideEvviMexAndStopTimer so the call can be scheduled.
 */
class HideEvviMexRunnable implements Runnable {
    final AppTopActivity activity;

    HideEvviMexRunnable(AppTopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hideEvviMexAndStopTimer();
    }
}
