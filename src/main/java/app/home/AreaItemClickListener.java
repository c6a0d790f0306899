/*
 * Handles a tap on an area list row by checking the current map data in RuloState before opening
 * the area pager for that row.
 */
package app.home;

import android.view.View;
import android.widget.AdapterView;

import com.zennolor.GRS830.R;

import app.map.data.RuloMapData;
import rulo.state.RuloState;

class AreaItemClickListener implements AdapterView.OnItemClickListener {
  final AreaListFragment fragment;

  AreaItemClickListener(AreaListFragment paramAreaListFragment) {
    this.fragment = paramAreaListFragment;
  }

  @Override
  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
    // Unbinding first blocks repeated taps; AreaListFragment binds the listener again on resume or
    // when the lock is refused.
    this.fragment.clearItemClickListener();
    RuloMapData ruloMapData = RuloState.getInstance().getCurrentData();
    // Map data still being collected, or no map data or garbage map, each shows a warning with
    // dismissCallback, which finishes the activity.
    if (ruloMapData != null && !ruloMapData.isMapDataGet()) {
      fragment.showMessage(fragment.getString(R.string.warningCollectingMapData),
          this.fragment.dismissCallback);
      return;
    }
    if (ruloMapData == null || ruloMapData.getGarbageMap() == null) {
      fragment.showMessage(fragment.getString(R.string.warningNoMapData),
          this.fragment.dismissCallback);
      return;
    }
    this.fragment.selectedIndex = paramInt;
    this.fragment.openAreaPager();
  }
}
