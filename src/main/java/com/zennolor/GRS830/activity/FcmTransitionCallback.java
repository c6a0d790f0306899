/*
 * Passes a background run's result to FCMPreTransitionActivity: only Boolean.TRUE starts the
 * transition with the stored intent, while false or null does nothing.
 */
package com.zennolor.GRS830.activity;

import android.content.Intent;

import app.area.ResultCallback;

/**
 * 遷移コールバック.
 */
class FcmTransitionCallback implements ResultCallback {

    /** 画面. */
    final FCMPreTransitionActivity activity;

    /** インテント. */
    final Intent intent;

    /**
     * @param activity 画面
     * @param intent インテント
     */
    FcmTransitionCallback(final FCMPreTransitionActivity activity, final Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void onResult(final Boolean result) {
        // 結果チェック
        if ((result != null) && result) {
            activity.startTransition(intent);
        }
    }
}
