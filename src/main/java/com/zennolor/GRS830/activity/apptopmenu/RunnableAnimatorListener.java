/*
 * Runs the supplied action each time the animation it listens to starts, so the work happens only
 * when that animator actually begins; its end triggers nothing.
 */
package com.zennolor.GRS830.activity.apptopmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class RunnableAnimatorListener extends AnimatorListenerAdapter {

    final Runnable action;
    final AppTopAnimator owner;

    RunnableAnimatorListener(AppTopAnimator o, Runnable action){
        owner = o;
        this.action = action;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        action.run();
    }
}
