/*
 * Animator listener that removes the click listener from StartFragment's error area when the hide
 * fade ends, so a tap on the faded area does nothing.
 */
package app.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ErrorAreaAnimListener extends AnimatorListenerAdapter {
  final StartFragment fragment;

  ErrorAreaAnimListener(StartFragment paramStartFragment) {
    this.fragment = paramStartFragment;
  }

  @Override
  public void onAnimationEnd(Animator paramAnimator) {
    this.fragment.errorInformationArea.setOnClickListener(null);
  }
}
