/*
 * A BaseTask that runs each BackgroundJob in list order inside runInBackground and then passes the
 * result to a ResultCallback in onPostResult. The jobs share state only through what they write
 * themselves, so the list order is the order of their side effects.
 */
package com.zennolor.GRS830.activity;

import android.content.Context;

import callback.BackgroundJob;
import app.area.ResultCallback;
import app.lock.BaseTask;
import app.util.AppLogger;

import java.util.List;

/**
 * 複数の処理を順番に実行するタスク.
 */
class SequentialTaskRunner extends BaseTask<Void, Void, Boolean> {

    private static final String TAG = SequentialTaskRunner.class.getSimpleName();

    /** コールバック. */
    private ResultCallback callback;

    /** タスクリスト. */
    private List<BackgroundJob> tasks;

    /**
     * コンストラクタ.
     * @param context コンテキスト
     * @param message 進捗メッセージ
     * @param tasks タスクリスト
     * @param callback コールバック
     */
    public SequentialTaskRunner(final Context context, final String message,
                                final List<BackgroundJob> tasks, final ResultCallback callback) {
        super(context);
        this.setProgressMessage(message);
        this.tasks = tasks;
        this.callback = callback;
    }

    @Override
    protected Boolean runInBackground(final Void unused) {
        AppLogger.logVerbose(TAG, "doBackground START.");

        // A null or empty list runs nothing and still returns TRUE.
        if (tasks != null) {
            for (BackgroundJob task : tasks) {
                // A job that throws ends the loop, so later jobs do not run.
                task.run();
            }
        }

        AppLogger.logVerbose(TAG, "doBackground END.");
        // Every loop that completes returns TRUE.
        return Boolean.TRUE;
    }

    @Override
    protected void onPostResult(Boolean result) {
        AppLogger.logVerbose(TAG, "onPostedExecute START. result:" + result);

        if (callback != null) {
            // With no callback the result is dropped.
            callback.onResult(result);
        }

        AppLogger.logVerbose(TAG, "onPostedExecute END.");
    }
}
