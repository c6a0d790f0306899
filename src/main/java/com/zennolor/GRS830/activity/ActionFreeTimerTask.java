/*
 * Re-enables clicks after a delay: when the timer fires, run() drops the activity's timer and task
 * references and sets clickEnabled back to true, on the Timer's own thread rather than the UI
 * thread.
 */
package com.zennolor.GRS830.activity;

import app.util.AppLogger;

import java.util.TimerTask;

/**
 * アクションフリー対応TimerTask
 */
class ActionFreeTimerTask extends TimerTask {

    private final BaseActivity activity;

    ActionFreeTimerTask(final BaseActivity activity) {
        this.activity = activity;
    }


    @Override
    public void run() {
        AppLogger.logWarning(BaseActivity.TAG, "onClickActionFreeTask RUN");

        this.activity.timer = null;
        this.activity.clickTask = null;
        this.activity.clickEnabled = true;
    }

}
