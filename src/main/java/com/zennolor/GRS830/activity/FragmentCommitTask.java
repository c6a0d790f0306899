package com.zennolor.GRS830.activity;

import androidx.fragment.app.b1_2;

import app.util.AppLogger;

/**
 * フラグメントを表示するタスク.
 */
class FragmentCommitTask implements Runnable {

    /** フラグメントを表示するホスト. */
    final FragmentHostActivity activity;

    /** 表示するフラグメント. */
    final androidx.fragment.app.n_2 fragment;

    /**
     * @param activityHost ホスト画面
     * @param fragment 表示するフラグメント
     */
    FragmentCommitTask(final FragmentHostActivity activityHost, final androidx.fragment.app.n_2 fragment) {
        this.activity = activityHost;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Runs as a Runnable, so the fragment is added whenever it is posted, not when it is
        // created.
        b1_2 transaction = activity.m0().i();
        transaction.o(activity.getFragmentContainerId(), fragment);
        // An IllegalStateException from g() is logged and dropped. The fragment is then not shown,
        // and the caller is not told.
        try {
            transaction.g();
        } catch (IllegalStateException e) {
            AppLogger.logError(FragmentHostActivity.TAG, e);
        }
    }
}
