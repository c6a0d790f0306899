/*
 * Timer task that runs one round of status polling. While the activity is not resumed it skips the
 * round and does not reschedule. When canRefresh2 is false it reschedules and returns. Otherwise
 * it sets the map-shown flag and launches a PollingTimerTask on the thread pool; that task's
 * callback or error handler clears the flag and schedules the next round.
 */
package com.zennolor.GRS830.activity.apptopmenu;

import android.os.AsyncTask;

import app.util.AppLogger;

import java.util.TimerTask;

class PollingTimerTaskOwner extends TimerTask {
    final AppTopActivity activity;

    PollingTimerTaskOwner(AppTopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AppLogger.logVerbose(AppTopActivity.TAG,"PollingTimerTask run START");
        // アプリのライフサイクル的に問題があればポーリング実行しない
        if (!activity.isActivityResumed()) {
            AppLogger.logVerbose(AppTopActivity.TAG,"PollingTimerTask run FAILED : Activity paused.");
            return;
        }
        if (!activity.canRefresh2()) {
            AppLogger.logVerbose(AppTopActivity.TAG,"PollingTimerTask return.");
            activity.startPollingTimerTask();
            return;
        }
        activity.setMapShown(true);
        activity.executeTaskOnExecutor(new PollingTimerTask(this, activity, false, activity.reportSender, 0, new PollingResultCallback(this)), AsyncTask.THREAD_POOL_EXECUTOR);
        AppLogger.logVerbose(AppTopActivity.TAG,"PollingTimerTask run  END");
    }
}
