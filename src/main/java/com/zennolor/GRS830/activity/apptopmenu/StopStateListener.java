/*
 * Sets the owner's animation state to STOP when the animation ends, so later state checks on the
 * owner see STOP.
 */
package com.zennolor.GRS830.activity.apptopmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class StopStateListener extends AnimatorListenerAdapter {

    final AppTopAnimator owner;

    StopStateListener(AppTopAnimator o){
        owner = o;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // ステータスを「停止」に変更
        owner.state = AnimationState.STOP;
    }
}
