/*
 * Holds an activity and a status so that a later run calls goToFragment with it; the constructor
 * parameter named state fills status.
 */
package com.zennolor.GRS830.activity.mapcreate;

class ApplyStatusRunnable implements Runnable {
    final MapCreateActivity activity;
    final int status;
    ApplyStatusRunnable(MapCreateActivity activity, int state) {
        this.activity = activity;
        this.status = state;
    }

    @Override
    public void run() {
        this.activity.goToFragment(this.status);
    }
}
