package app.home;

import android.view.View;

/**
 * Forwards the click only while an action callback is set and the fragment is interactive.
 */
class ForwardingClickListener implements View.OnClickListener {
  final RuloBodyFragment bodyFragment;

  ForwardingClickListener(RuloBodyFragment fragment) {
    this.bodyFragment = fragment;
  }

  @Override
  public void onClick(View v) {
    if (this.bodyFragment.actionCallback != null && this.bodyFragment.interactive) {
      this.bodyFragment.actionCallback.onAction();
    }
  }
}
