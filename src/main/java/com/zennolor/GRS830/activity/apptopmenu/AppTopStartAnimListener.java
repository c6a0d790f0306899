/*
 * Runs when the menu exit animation started by the start click ends. It fades out all of the start
 * fragment and sends the drive request for the current display type.
 */
package com.zennolor.GRS830.activity.apptopmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class AppTopStartAnimListener extends AnimatorListenerAdapter {
    final AppTopStartClickListener owner;

    AppTopStartAnimListener(AppTopStartClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.activity.startFragment.createFadeOutAllAnimator().start();
        owner.activity.sendDriveRequest(owner.activity.ruloDisplayType);
    }
}
