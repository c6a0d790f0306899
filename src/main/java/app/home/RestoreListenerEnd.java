/*
 * At animation end, attaches the owner's reset click listener to the error information area, so
 * that area responds to clicks after the animation completes.
 */
package app.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class RestoreListenerEnd extends AnimatorListenerAdapter {
    final StartFragment owner;

    RestoreListenerEnd(StartFragment startFragment) {
        this.owner = startFragment;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.owner.errorInformationArea.setOnClickListener(this.owner.resetClickListener);
    }
}
