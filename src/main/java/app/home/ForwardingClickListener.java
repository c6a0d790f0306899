package app.home;

import android.view.View;

/**
 * Forwards the click only while a screen listener is set and the fragment is interactive.
 */
class ForwardingClickListener implements View.OnClickListener {
  final RuloBodyFragment bodyFragment;

  ForwardingClickListener(RuloBodyFragment fragment) {
    this.bodyFragment = fragment;
  }

  @Override
  public void onClick(View v) {
    if (this.bodyFragment.screenListener != null && this.bodyFragment.interactive) {
      this.bodyFragment.screenListener.onAction();
    }
  }
}
