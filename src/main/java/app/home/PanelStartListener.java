/*
 * Calls the owner's updateElapsedTime when its animation starts, so the elapsed time is refreshed
 * as the animation begins.
 */
package app.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class PanelStartListener extends AnimatorListenerAdapter {
    final RuloBodyFragment owner;

    PanelStartListener(RuloBodyFragment ruloBodyFragment) {
        this.owner = ruloBodyFragment;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        this.owner.updateElapsedTime();
    }
}
