package app.circularreveal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Ties the widget's reveal cache to one animator's lifetime: the cache is built on start and
 * released on end.
 */
final class CircularRevealListener extends AnimatorListenerAdapter{
    final CircularRevealWidget view;

    CircularRevealListener(CircularRevealWidget view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Release the reveal cache once the animation has ended
        view.destroyCircularRevealCache();
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // Prepare the reveal cache before the animation starts
        view.buildCircularRevealCache();
    }
}
