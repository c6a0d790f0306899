/*
 * Records the wall-clock start time of an animation on the fragment. When the animation ends while
 * the fragment reports its outer circle alpha-down as running, it starts the transition to the
 * map. Both steps go through static methods on EvviMexFragment.
 */
package app.evvimex;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * アニメーションの開始時刻を記録するリスナ。
 */
public final class StartTimeAnimatorListener extends AnimatorListenerAdapter {
    final EvviMexFragment fragment;

    StartTimeAnimatorListener(EvviMexFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 条件を満たす場合はマップへの遷移を開始する。
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (fragment.isCircleOuterAlphaDownRunning()) {
            EvviMexFragment.startMapTransition(fragment);
        }
    }

    /**
     * アニメーション開始の時刻を保持する。
     */
    @Override
    public void onAnimationStart(Animator animation, boolean isReverse) {
        // The two-argument callback also says whether the animation runs in reverse; the time is
        // recorded either way.
        super.onAnimationStart(animation, isReverse);
        EvviMexFragment.setStartTime(fragment, System.currentTimeMillis());
    }
}
