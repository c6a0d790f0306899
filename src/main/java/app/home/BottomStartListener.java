/*
 * When its animation starts, places the balloon message area directly above the body image area,
 * so the balloon's bottom edge meets the image's top.
 */
package app.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class BottomStartListener extends AnimatorListenerAdapter {
    final RuloBodyFragment owner;

    BottomStartListener(RuloBodyFragment ruloBodyFragment) {
        this.owner = ruloBodyFragment;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // For example, an image at y=400 and a balloon 120 high put the balloon at y=280.
        this.owner.balloonMessageArea.setY(this.owner.bodyImageArea.getY() - this.owner.balloonMessageArea.getHeight());
    }
}
