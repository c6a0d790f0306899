/*
 * Base activity that, on API 29 and above, tracks whether a task was running while the screen left
 * the foreground and holds back screen changes until it returns. onPause records the check,
 * onSaveInstanceState writes it out, and onCreate on a recreated instance reads it back and shows
 * an error dialog whose button restarts at the splash screen. Subclasses change screens through
 * startActivityOrPending, which starts at once when an app activity is in the foreground and
 * otherwise stores the intent for onResume to start. Below API 29 each of these steps is skipped,
 * and startActivityOrPending just calls startActivity and finish.
 */
package com.zennolor.GRS830.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.zennolor.GRS830.R;

import app.ui.dialog.MessageDialog;
import app.util.AppLogger;

/**
 * android10 対応の箇所です。
 * 背景タスク実行可否を判断するクラスです。
 */
public abstract class BackgroundTaskActivity extends BaseActivity {

    /**
     * Log tag, also used by BackgroundErrorRestartListener.
     */
    static final String TAG = "h0";

    /** バックグランドタスク判定設定 */
    private boolean mIsTaskExecutedInBackground = false;
    /** 通信中バックグランドキーの名前 */
    private static String KEY_IS_TASK_EXECUTED = "key_is_task_executed";
    /** android10 対応build level */
    private static int MIN_API_LEVEL = 29;

    /**
     * Intent held back by startActivityOrPending while no activity is in the foreground; onResume
     * starts it and then clears it.
     */
    private Intent pendingIntent = null;
    /**
     * Whether finish() should follow the deferred start; read in onResume only when pendingIntent
     * is set.
     */
    private boolean mPendingFinish = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onCreate START");
        super.onCreate(savedInstanceState);

        // savedInstanceState is null on a normal first launch, so this check only runs when the
        // system recreates the activity.
        if (Build.VERSION.SDK_INT >= MIN_API_LEVEL && savedInstanceState != null) {
            // Activity再生成時、前回バックグランドでタスクが実行されていた場合
            mIsTaskExecutedInBackground = savedInstanceState.getBoolean(KEY_IS_TASK_EXECUTED);
            if (mIsTaskExecutedInBackground) {
                // Reset before the dialog is shown, so a later save does not carry the old true
                // into the next recreation.
                mIsTaskExecutedInBackground = false;
                AppLogger.logVerbose(TAG, "onCreate notify onBackgroundTaskError");
                notifyBackgroundTaskError();
            }
        }

        AppLogger.logVerbose(TAG, "onCreate END");
    }

    @Override
    public void onPause() {
        AppLogger.logVerbose(TAG, "onPause START");
        super.onPause();

        // The value set here is the one onSaveInstanceState writes, since on these API levels the
        // save comes after onPause.
        if (Build.VERSION.SDK_INT >= MIN_API_LEVEL) {
            //バックグランドタスクが実行されているかをチェック
            mIsTaskExecutedInBackground = isInBackgroundTask();
        }
        AppLogger.logVerbose(TAG, "onPause END");
    }

    @Override
    public void onResume() {
        AppLogger.logVerbose(TAG, "onResume START");
        super.onResume();

        if (Build.VERSION.SDK_INT >= MIN_API_LEVEL) {
            if (pendingIntent != null) {
                try{
                    AppLogger.logVerbose(TAG, "onResume start pending intent");
                    startActivity(pendingIntent);
                } catch (Exception e) {
                    AppLogger.logVerbose(TAG, "onResume failed to start pending intent");
                }
                // Cleared even when startActivity throws, so a failing intent is not tried again
                // on every resume.
                pendingIntent = null;

                // finish only runs for a deferred transition; with no pending intent the flag is
                // left untouched.
                if (mPendingFinish) {
                    AppLogger.logVerbose(TAG, "onResume start pending finish");
                    finish();
                    mPendingFinish = false;
                }
            }
            // Back in the foreground no task counts as running in the background, so a save from
            // now on stores false unless onPause sets it again.
            mIsTaskExecutedInBackground = false;
            AppLogger.logVerbose(TAG, "onResume mIsTaskExecutedInBackground:"+mIsTaskExecutedInBackground);
        }
        AppLogger.logVerbose(TAG, "onResume END");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        AppLogger.logVerbose(TAG, "onSaveInstanceState START");
        super.onSaveInstanceState(outState);

        if (Build.VERSION.SDK_INT >= MIN_API_LEVEL){
            outState.putBoolean(KEY_IS_TASK_EXECUTED, this.mIsTaskExecutedInBackground);
            AppLogger.logVerbose(TAG, "onSaveInstanceState mIsTaskExecutedInBackground:"+mIsTaskExecutedInBackground);
        }
        AppLogger.logVerbose(TAG, "onSaveInstanceState END");
    }


    /**
     * Delegates to isTaskRunning(1) in BaseActivity; subclasses can override this to give their
     * own check.
     */
    protected boolean isInBackgroundTask() {
        return isTaskRunning(1);
    }


    /**
     * Hook for subclasses; by default it shows the restart dialog.
     */
    protected void notifyBackgroundTaskError() {
        this.showBackgroundTaskErrorDialog();
    }


    private void showBackgroundTaskErrorDialog() {
        AppLogger.logVerbose(TAG, "showBackgroundTaskErrorDialog START");

        final MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage(getString(R.string.errorBackgroundInCommunication));
        dialog.setPositiveButtonWithListener(getString(R.string.btnConfirm),
                new BackgroundErrorRestartListener(this, dialog));
        dialog.show();

        AppLogger.logVerbose(TAG, "showBackgroundTaskErrorDialog END");
    }


    /**
     * Example: on API 29+ with no foreground activity, a call with isPendingFinish true stores the
     * intent and leaves both the start and finish() to the next onResume.
     */
    protected void startActivityOrPending(Intent intent, boolean isPendingFinish) {
        AppLogger.logVerbose(TAG, "startActivityOrPending START");

        if (Build.VERSION.SDK_INT >= MIN_API_LEVEL) {
            PanaRuloApplication app = (PanaRuloApplication)getApplication();
            if (app.hasForegroundActivity()) {
                AppLogger.logVerbose(TAG, "startActivityOrPending start activity in foreground");
                startActivity(intent);

                if (isPendingFinish) {
                    finish();
                }

                // The transition has happened, so the background state recorded in onPause no
                // longer applies.
                mIsTaskExecutedInBackground = false;

            } else {
                AppLogger.logVerbose(TAG, "startActivityOrPending pending intent due to background");
                // A second call before the next resume overwrites the first intent, so only the
                // latest one is started.
                pendingIntent = intent;
                mPendingFinish = isPendingFinish;
            }
        } else {
            AppLogger.logVerbose(TAG, "startActivityOrPending start activity as usual");
            startActivity(intent);

            if (isPendingFinish) {
                finish();
            }
        }

        AppLogger.logVerbose(TAG, "startActivityOrPending END");
    }

}
