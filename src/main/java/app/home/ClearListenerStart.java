/*
 * When its animation starts, detaches the cleaning mode text's click listener, so clicks are
 * ignored until ClearListenerEnd restores it.
 */
package app.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ClearListenerStart extends AnimatorListenerAdapter {
    final RuloBodyFragment owner;

    ClearListenerStart(RuloBodyFragment ruloBodyFragment) {
        this.owner = ruloBodyFragment;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        this.owner.cleaningModeText.setOnClickListener(null);
    }
}
