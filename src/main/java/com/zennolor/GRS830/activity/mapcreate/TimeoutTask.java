/*
 * Timer task that calls the activity's startEvviMexTask each time it runs, on the Timer's own
 * thread.
 */
package com.zennolor.GRS830.activity.mapcreate;

import java.util.TimerTask;

class TimeoutTask extends TimerTask {
    private final MapCreateActivity activity;

    TimeoutTask(MapCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startEvviMexTask();
    }
}
