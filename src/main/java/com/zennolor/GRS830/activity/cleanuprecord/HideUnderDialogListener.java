/*
 * When the animation ends, takes the under dialog out of the layout, drops the touch-consuming
 * listener that RestoreUnderDialogListener sets, and shows the close button again.
 */
package com.zennolor.GRS830.activity.cleanuprecord;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.zennolor.GRS830.R;

/**
 * アニメーションイベントリスナークラス 終了時の処理
 */
class HideUnderDialogListener extends AnimatorListenerAdapter {

    final CleanupRecordActivity activity;

    HideUnderDialogListener(CleanupRecordActivity activity1) {
        activity = activity1;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.underDialogLayout.setVisibility(View.GONE);
        activity.underDialogLayout.setOnTouchListener(null);
        activity.findViewById(R.id.closeRecordActivityButton).setVisibility(View.VISIBLE);
    }
}
