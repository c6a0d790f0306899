/*
 * Switches whether the body panel accepts taps around an animation, based on the owner's state at
 * the moment each callback fires. Taps are locked at the start while driving or returning, and
 * unlocked at the end when stopped with the charger or when charging is paused.
 */
package com.zennolor.GRS830.activity.apptopmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class DrivingStateListener extends AnimatorListenerAdapter {
    final AppTopAnimator owner;

    DrivingStateListener(AppTopAnimator o) {
        owner = o;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        switch (owner.state) {
            case DRIVING:
            case RETURNING:
                owner.activity.ruloBodyFragment.setBodyClickable(false);
                break;
            // Any other state leaves clickability as it was.
            default:
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        switch (owner.state) {
            case STOP_WITH_CHARGER:
            case PAUSE_CHARGING:
                owner.activity.ruloBodyFragment.setBodyClickable(true);
                break;
            default:
        }
    }
}
