/*
 * Background task that posts a logout through LogoutApi and then either sends the user back to
 * login or records the logout as pending. handleException returns null for every exception without
 * rethrowing, so a failed logout request is dropped.
 */
package com.zennolor.GRS830.activity.settingmenu;

import android.content.Context;
import android.os.Build;

import app.api.LogoutApi;
import app.lock.BaseAsyncTask;
import app.util.AppLogger;
import com.zennolor.GRS830.activity.PanaRuloApplication;

class LogoutConfirmTask extends BaseAsyncTask<Void, Void, Void> {
    final LogoutConfirmActivity activity;

    LogoutConfirmTask(LogoutConfirmActivity activity, Context context) {
        super(context, true);
        this.activity = activity;
    }

    @Override
    protected Void handleException(Exception exception) {
        // ログアウトエラーは握りつぶす
        return null;
    }

    @Override
    protected Void runInBackground(Void v) {
        // ログアウトを送信
        LogoutApi api = new LogoutApi(context);
        api.postLogout();
        return null;
    }

    @Override
    protected void onPostResult(Void ignored) {
        AppLogger.logVerbose(LogoutConfirmActivity.TAG, "onPostedExecute START");
        // On API level 29 (Q) and above, the restart is not run while the application reports no
        // foreground activity; logoutPending is set instead, and the restart is left to whatever
        // reads that flag. Below Q, or with an activity in the foreground, restartToLogin runs at
        // once.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q &&
                !((PanaRuloApplication)activity.getApplication()).hasForegroundActivity())
            activity.logoutPending=true;
        else
            activity.restartToLogin();
        AppLogger.logVerbose(LogoutConfirmActivity.TAG, "onPostedExecute END");
    }

}
