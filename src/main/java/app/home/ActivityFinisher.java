/*
 * Callback that finishes the activity hosting the given AreaListFragment when called.
 */
package app.home;

import app.area.Callback;

class ActivityFinisher implements Callback {
  final AreaListFragment fragment;

  ActivityFinisher(AreaListFragment paramAreaListFragment) {
    this.fragment = paramAreaListFragment;
  }

  @Override
  public void call() {
    this.fragment.getActivity().finish();
  }
}
