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
        // Any error status other than 0 brings the start fragment's error area back too.
        boolean running = activity.ruloManager.getSkipCount() != 0;

        // Both panels show their status again together for 500 ms once this animation ends.
        activity.ruloBodyFragment.createShowStatusAnimator(false).setDuration(500).start();
        activity.startFragment.createShowStatusAnimator(true,running).setDuration(500).start();
    }

}
