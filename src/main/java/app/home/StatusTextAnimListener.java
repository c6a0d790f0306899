/*
 * Animator listener that sets RuloBodyFragment's operation guide text to the given string resource
 * as the animation starts, so the text changes as the motion begins.
 */
package app.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class StatusTextAnimListener extends AnimatorListenerAdapter {
  final RuloBodyFragment bodyFragment;

  final int textResId;

  StatusTextAnimListener(RuloBodyFragment paramRuloBodyFragment, int paramInt) {
    this.bodyFragment = paramRuloBodyFragment;
    this.textResId = paramInt;
  }

  @Override
  public void onAnimationStart(Animator paramAnimator) {
    this.bodyFragment.setOperationGuideText(this.bodyFragment.getString(this.textResId));
  }
}
