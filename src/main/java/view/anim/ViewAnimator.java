/*
 * Abstract helper whose subclasses set a view's alpha and visibility.
 */
package view.anim;

import android.view.View;

public abstract class ViewAnimator {
    //-- 不透明度の変更を行う.
    public abstract void setAlpha(final View view, final float value);
    //-- ビューの表示状態を変更する.
    public abstract void setVisibility(final View view, final int value);
}
