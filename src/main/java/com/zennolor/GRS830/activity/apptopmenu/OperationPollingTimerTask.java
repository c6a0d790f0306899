/*
 * Runs on a timer and, while the activity is resumed, marks the map as shown. It then starts a
 * robot state load on the thread pool, whose result goes to an OperationPollingCallback built
 * around this task.
 */
package com.zennolor.GRS830.activity.apptopmenu;

import android.os.AsyncTask;
import app.util.AppLogger;
import java.util.TimerTask;

 class OperationPollingTimerTask extends  TimerTask {
    final AppTopActivity activity;
    OperationPollingTimerTask(AppTopActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run()  {
        AppLogger.logVerbose(AppTopActivity.TAG, "OperationPollingTimerTask run START");
        if (!activity.isActivityResumed()) {
            AppLogger.logVerbose(AppTopActivity.TAG, "OperationPollingTimerTask run FAILED : Activity paused.");
            return;
        }

        // Set before the load starts; the callback resets it on both success and error.
        activity.setMapShown(true);
        activity.executeTaskOnExecutor(new RuloStateLoadTask(activity, false, activity.reportSender, 0
                , new OperationPollingCallback(this)), AsyncTask.THREAD_POOL_EXECUTOR);

        AppLogger.logVerbose(AppTopActivity.TAG, "OperationPollingTimerTask run  END");
    }
}
