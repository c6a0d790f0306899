/*
 * When its animation ends, reattaches the owner's manner click listener to the manner select text,
 * which ClearClickListenerEnd cleared when the animation began.
 */
package app.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ClickRestoreListener extends AnimatorListenerAdapter {
    final RuloBodyFragment owner;

    ClickRestoreListener(RuloBodyFragment ruloBodyFragment) {
        this.owner = ruloBodyFragment;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.owner.mannerSelectText.setOnClickListener(this.owner.mannerClickListener);
    }
}
