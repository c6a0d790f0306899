/*
 * Blocks clicks on the body fragment while a device animation runs. When the animation starts it
 * also sets the cleaning-mode text, and clicks are allowed again when it ends.
 */
package com.zennolor.GRS830.activity.apptopmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class AppTopDeviceAnimListener extends AnimatorListenerAdapter {
    final AppTopActivity activity;

    AppTopDeviceAnimListener(AppTopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.ruloBodyFragment.setBodyClickable(true);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        activity.ruloBodyFragment.setBodyClickable(false);
        activity.ruloBodyFragment.setCleaningModeText(activity.getRuloBodyText());
    }
}
