package com.zennolor.GRS830.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.util.AppLogger;

/**
 * フラグメントを表示するタスク.
 */
class FragmentCommitTask implements Runnable {

    /** フラグメントを表示するホスト. */
    final FragmentHostActivity activity;

    /** 表示するフラグメント. */
    final Fragment fragment;

    /**
     * @param activityHost ホスト画面
     * @param fragment 表示するフラグメント
     */
    FragmentCommitTask(final FragmentHostActivity activityHost, final Fragment fragment) {
        this.activity = activityHost;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Runs as a Runnable, so the fragment is added whenever it is posted, not when it is
        // created.
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(activity.getFragmentContainerId(), fragment);
        // An IllegalStateException from commit() is logged and dropped. The fragment is then not shown,
        // and the caller is not told.
        try {
            transaction.commit();
        } catch (IllegalStateException e) {
            AppLogger.logError(FragmentHostActivity.TAG, e);
        }
    }
}
