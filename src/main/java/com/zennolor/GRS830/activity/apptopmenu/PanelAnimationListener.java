/*
 * Locks both the body panel and its home icon while a panel animation runs, then lets the owner
 * decide at the end which of them become clickable again.
 */
package com.zennolor.GRS830.activity.apptopmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class PanelAnimationListener extends AnimatorListenerAdapter {

    final AppTopAnimator owner;

    PanelAnimationListener(AppTopAnimator o){
        owner = o;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        owner.activity.ruloBodyFragment.setBodyClickable(false);
        owner.activity.ruloBodyFragment.setHomeIconClickable(false);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.setClickable();
    }
}
