/*
 * When its animation ends, or is cancelled and so ends, notifies the owner's visibility listener
 * if one is set.
 */
package app.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ShowEndListener extends AnimatorListenerAdapter {
    final StartFragment owner;

    ShowEndListener(StartFragment startFragment) {
        this.owner = startFragment;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (this.owner.visibilityListener != null) {
            this.owner.visibilityListener.onVisibilityChanged();
        }
    }
}
