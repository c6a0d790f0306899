package com.zennolor.GRS830.activity.apptopmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Disables taps on the body panel while the touch guard animation runs and enables them again at
 * its end. Android calls onAnimationEnd after a cancel too, so a cancelled animation still
 * restores taps.
 */
class TouchGuardAnimationListener extends AnimatorListenerAdapter {

    final AppTopActivity activity;

    TouchGuardAnimationListener(AppTopActivity a){
        activity = a;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        activity.ruloBodyFragment.setBodyClickable(false);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.ruloBodyFragment.setBodyClickable(true);
    }
}
