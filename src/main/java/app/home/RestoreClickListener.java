/*
 * At animation end, gives the next reservation time view the owner's toggle click listener again,
 * after ClearClickListenerStart removed it at a start.
 */
package app.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class RestoreClickListener extends AnimatorListenerAdapter {
    final StartFragment owner;

    RestoreClickListener(StartFragment startFragment) {
        this.owner = startFragment;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.owner.nextReservationTime.setOnClickListener(this.owner.toggleClickListener);
    }
}
