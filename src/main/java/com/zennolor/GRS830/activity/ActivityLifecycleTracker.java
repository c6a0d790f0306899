/*
 * Tracks the app's activities for the application object: on creation an activity is appended to
 * allActivities and the static activityCount goes up, and on destruction it is removed and the
 * count goes down. Resume and pause add it to and remove it from foregroundActivities. The other
 * callbacks only log.
 */
package com.zennolor.GRS830.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.util.AppLogger;

/**
 * アプリケーションの状態を統合管理するためのクラスです。<br>
 */
class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Owner of the two activity lists this tracker edits; they are reached directly as
     * package-private fields.
     */
    final PanaRuloApplication application;

    /**
     * Log tag taken from the application class's simple name, so these lines share that class's
     * tag.
     */
    private final String tag;

    ActivityLifecycleTracker(PanaRuloApplication application) {
        this.application = application;
        tag = PanaRuloApplication.class.getSimpleName();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        AppLogger.logVerbose(tag, "onActivityCreated activity:" + activity);
        // Appends with no duplicate check, so an instance is listed once for each time it is
        // created.
        application.allActivities.add(activity);
        PanaRuloApplication.activityCount++;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        AppLogger.logVerbose(tag, "onActivityDestroyed activity:" + activity);
        // lastIndexOf finds the newest entry for this instance, and remove(int) drops exactly that
        // slot; when the instance is absent the list is left unchanged.
        int index = application.allActivities.lastIndexOf(activity);
        if (index >= 0) {
            application.allActivities.remove(index);
            AppLogger.logVerbose(tag, "onActivityDestroyed mCreatedActivities remove:" + activity);
        }
        // Runs even when the activity was not found in the list.
        PanaRuloApplication.activityCount--;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        AppLogger.logVerbose(tag, "onActivityPaused activity:" + activity);
        // Removes the newest matching entry so the resume and pause calls for one instance stay
        // paired.
        int index = application.foregroundActivities.lastIndexOf(activity);
        if (index >= 0) {
            application.foregroundActivities.remove(index);
            AppLogger.logVerbose(tag, "onActivityPaused mResumedActivities remove:" + activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        AppLogger.logVerbose(tag, "onActivityResumed activity:" + activity);
        // Each resume appends, so an activity resumed twice without a pause appears twice until
        // two pauses remove both entries.
        application.foregroundActivities.add(activity);
        AppLogger.logVerbose(tag, "onActivityResumed mResumedActivities add:" + activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        AppLogger.logVerbose(tag, "onActivitySaveInstanceState activity:" + activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        AppLogger.logVerbose(tag, "onActivityStarted activity:" + activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        AppLogger.logVerbose(tag, "onActivityStopped activity:" + activity);
    }

}
