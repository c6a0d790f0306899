/*
 * Captures an activity and an int state so the switch to that state, through
 * switchFragmentIfActive, can be posted and run later.
 */
package com.zennolor.GRS830.activity.mapcreate;

class ApplyStateRunnable implements Runnable {
    final MapCreateActivity activity;
    final int state;
    ApplyStateRunnable(MapCreateActivity activity, int state) {
        this.activity = activity;
        this.state = state;
    }

    @Override
    public void run() {
        this.activity.switchFragmentIfActive(this.state);
    }
}
