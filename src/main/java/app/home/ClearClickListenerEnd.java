/*
 * When its animation starts, removes the manner select text's click listener so it cannot be
 * clicked mid-animation; ClickRestoreListener can put one back.
 */
package app.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ClearClickListenerEnd extends AnimatorListenerAdapter {
    final RuloBodyFragment owner;

    ClearClickListenerEnd(RuloBodyFragment ruloBodyFragment) {
        this.owner = ruloBodyFragment;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        this.owner.mannerSelectText.setOnClickListener(null);
    }
}
