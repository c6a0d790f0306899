/*
 * Animator listener that restores the resting layout once an animation ends. It hides the starting
 * view, returns the center point and both circles to zero translation, and resets the center
 * point's scale to 1. Each view is fetched through requireView, so the fragment must still have
 * its view when the animation ends.
 */
package app.evvimex;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import app.ids.ViewIds;

public final class ResetAnimatorListener extends AnimatorListenerAdapter {
    final EvviMexFragment fragment;

    ResetAnimatorListener(EvviMexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);

        // 開始画面を非表示にし、各Viewの位置と拡大率を元に戻す
        fragment.requireView().findViewById(ViewIds.evviMexStartingView).setVisibility(View.INVISIBLE);
        fragment.requireView().findViewById(ViewIds.centerPoint).setTranslationX(0f);
        fragment.requireView().findViewById(ViewIds.centerPoint).setTranslationY(0f);
        fragment.requireView().findViewById(ViewIds.circleInner).setTranslationX(0f);
        fragment.requireView().findViewById(ViewIds.circleInner).setTranslationY(0f);
        fragment.requireView().findViewById(ViewIds.circleOuter).setTranslationX(0f);
        fragment.requireView().findViewById(ViewIds.circleOuter).setTranslationY(0f);
        fragment.requireView().findViewById(ViewIds.centerPoint).setScaleX(1.0f);
        fragment.requireView().findViewById(ViewIds.centerPoint).setScaleY(1.0f);
    }
}
