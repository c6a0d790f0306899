/*
 * Click listener that passes a tap to TopAreaEasyFragment's listener as onMapClick, and does
 * nothing while that listener is null.
 */
package app.home;

import android.view.View;

class MapClickListener implements View.OnClickListener {
  final TopAreaEasyFragment fragment;

  MapClickListener(TopAreaEasyFragment paramTopAreaEasyFragment) {
    this.fragment = paramTopAreaEasyFragment;
  }

  @Override
  public void onClick(View paramView) {
    if (this.fragment.listener != null)
      this.fragment.listener.onMapClick();
  }
}
