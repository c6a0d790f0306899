package com.zennolor.GRS830.activity.apptopmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class AnimationEndListener extends AnimatorListenerAdapter {

    final AppTopActivity activity;

    AnimationEndListener(AppTopActivity o) {
        activity = o;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Any state other than 0 counts as running for the start fragment's move.
        boolean running = activity.ruloManager.getState() != 0;

        // Both panels move together for 500 ms once this animation ends.
        activity.ruloBodyFragment.createMoveAnimator(false).setDuration(500).start();
        activity.startFragment.createMoveAnimator(true,running).setDuration(500).start();
    }

}
