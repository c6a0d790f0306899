/*
 * When its animation ends, notifies the owner's finish listener if one is set; a cancelled
 * animation also ends, so cancellation notifies it too.
 */
package app.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class HideEndListener extends AnimatorListenerAdapter {
    final StartFragment owner;

    HideEndListener(StartFragment startFragment) {
        this.owner = startFragment;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (this.owner.finishListener != null) {
            this.owner.finishListener.onFinish();
        }
    }
}
