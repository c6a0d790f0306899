/*
 * Animator listener that shows or hides the fragment's error support icon. With visible true, the
 * icon becomes visible when the animation starts. When that animation ends, the icon stays visible
 * unless the fragment's shouldHideErrorIcon check returns true. With visible false, the icon is
 * only hidden, and only once the animation ends. Both callbacks find the icon through requireView,
 * so the fragment must still have its view whenever the animation starts or ends.
 */
package app.evvimex;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import app.ids.ViewIds;

/**
 * エラーアイコンアニメーションリスナ。
 */
public final class ErrorIconAnimatorListener extends AnimatorListenerAdapter {
    final boolean visible;
    final EvviMexFragment fragment;

    ErrorIconAnimatorListener(boolean visible, EvviMexFragment fragment) {
        this.visible = visible;
        this.fragment = fragment;
    }

    /**
     * アニメーションの終了イベント。
     * 非表示側の終了時、または非表示にすべき場合にエラーアイコンを非表示にする。
     * @param animation アニメーションオブジェクト。
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // The end callback checks the fragment again, so a "show" animation can still leave the
        // icon hidden if the fragment's state asks for that.
        if (!visible || fragment.shouldHideErrorIcon()) {
            fragment.requireView().findViewById(ViewIds.errorSupportIcon).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * アニメーション開始イベント。
     * 表示側の場合はエラーアイコンを表示する。
     */
    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        if (visible) {
            fragment.requireView().findViewById(ViewIds.errorSupportIcon).setVisibility(View.VISIBLE);
        }
    }
}
