package app.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * When the animation ends, notifies the owner's ready callback if one is set.
 */
class HideEndListenerB extends AnimatorListenerAdapter {
    final RuloBodyFragment owner;

    HideEndListenerB(RuloBodyFragment ruloBodyFragment) {
        this.owner = ruloBodyFragment;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (this.owner.readyCallback != null) {
            this.owner.readyCallback.onReady();
        }
    }
}
