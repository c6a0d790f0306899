/*
 * When the animation ends, attaches the Yes and No listeners and a touch listener that consumes
 * touches, so the buttons and the touch blocking take effect once the animation has finished.
 */
package com.zennolor.GRS830.activity.cleanuprecord;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * アニメーションイベントリスナークラス 終了時の処理
 */
class RestoreUnderDialogListener extends AnimatorListenerAdapter {

    final CleanupRecordActivity activity;

    RestoreUnderDialogListener(CleanupRecordActivity activity1) {
        activity = activity1;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.underDialogYesButton.setOnClickListener(activity.underDialogYesListener);
        activity.underDialogNoButton.setOnClickListener(activity.underDialogNoListener);
        activity.underDialogLayout.setOnTouchListener(activity.noOpTouchListener);
    }
}
