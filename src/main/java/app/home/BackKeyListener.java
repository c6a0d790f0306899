/*
 * Key listener that hides the Rulo warning when the back key is released. Returning false on every
 * key lets the back press go on to other handlers.
 */
package app.home;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener implements View.OnKeyListener {
  final RuloBodyFragment bodyFragment;

  BackKeyListener(RuloBodyFragment paramRuloBodyFragment) {
    this.bodyFragment = paramRuloBodyFragment;
  }

  @Override
  public boolean onKey(View paramView, int paramInt, KeyEvent paramKeyEvent) {
    if ((paramInt == KeyEvent.KEYCODE_BACK) && (paramKeyEvent.getAction() == KeyEvent.ACTION_UP))
      this.bodyFragment.hideRuloWarning();
    return false;
  }
}
