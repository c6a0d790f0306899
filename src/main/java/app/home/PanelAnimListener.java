/*
 * Ties control availability to an animation: the status text is refreshed when it starts, and the
 * controls are re-enabled when it is cancelled or when it ends with a nonzero target index.
 */
package app.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import rulo.state.RuloState;

class PanelAnimListener extends AnimatorListenerAdapter {
    final RuloBodyFragment owner;

    PanelAnimListener(RuloBodyFragment ruloBodyFragment) {
        this.owner = ruloBodyFragment;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        super.onAnimationCancel(animator);
        this.owner.setControlsEnabled(true);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // A cancelled animation also reaches this point, after onAnimationCancel has already
        // re-enabled the controls.
        if (RuloState.getInstance().getTargetIndex() != 0) {
            this.owner.setControlsEnabled(true);
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        this.owner.updateStatusText();
    }
}
