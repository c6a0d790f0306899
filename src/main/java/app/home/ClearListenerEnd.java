/*
 * At animation end, reattaches the owner's cleaning mode click listener to the cleaning mode text,
 * undoing the removal ClearListenerStart makes at the start.
 */
package app.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ClearListenerEnd extends AnimatorListenerAdapter {
    final RuloBodyFragment owner;

    ClearListenerEnd(RuloBodyFragment ruloBodyFragment) {
        this.owner = ruloBodyFragment;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.owner.cleaningModeText.setOnClickListener(this.owner.cleaningModeClickListener);
    }
}
