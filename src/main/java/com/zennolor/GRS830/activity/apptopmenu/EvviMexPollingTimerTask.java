/*
 * Timer task whose every run starts a new EvviMexDataTask on the shared thread-pool executor,
 * passing false and the activity's report sender. It does not wait for that task to finish.
 */
package com.zennolor.GRS830.activity.apptopmenu;

import android.os.AsyncTask;

import app.util.AppLogger;

import java.util.TimerTask;

class EvviMexPollingTimerTask extends TimerTask {
    final AppTopActivity activity;

    EvviMexPollingTimerTask(AppTopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AppLogger.logVerbose(AppTopActivity.TAG,"EvviMexPollingTimerTask run START");
            activity.executeTaskOnExecutor(new EvviMexDataTask(activity, false, activity.reportSender), AsyncTask.THREAD_POOL_EXECUTOR);
        AppLogger.logVerbose(AppTopActivity.TAG,"EvviMexPollingTimerTask run  END");
    }
}
