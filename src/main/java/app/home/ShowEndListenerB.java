package app.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * When the animation ends, notifies the owner's refresh callback if one is set.
 */
class ShowEndListenerB extends AnimatorListenerAdapter {
    final RuloBodyFragment owner;

    ShowEndListenerB(RuloBodyFragment ruloBodyFragment) {
        this.owner = ruloBodyFragment;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (this.owner.refreshCallback != null) {
            this.owner.refreshCallback.onRefresh();
        }
    }
}
