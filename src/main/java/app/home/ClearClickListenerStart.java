/*
 * At animation start, removes the click listener from the next reservation time view;
 * RestoreClickListener gives it the toggle click listener again at an end.
 */
package app.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ClearClickListenerStart extends AnimatorListenerAdapter {
    final StartFragment owner;

    ClearClickListenerStart(StartFragment startFragment) {
        this.owner = startFragment;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        this.owner.nextReservationTime.setOnClickListener(null);
    }
}
