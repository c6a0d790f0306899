/*
 * Lists the eight area slots from RuloState's data manager and lets the user open one for editing.
 * onCreateView builds the list and adapter, and onResume refills the list and binds the row click
 * listener again. A row tap goes to AreaItemClickListener, which calls openAreaPager. That runs
 * AreaLoadTask, whose result starts a MapLockTask with this fragment as its LockCallback.
 * onLockChanged then either launches EditAreaActivity for selectedIndex or binds row clicks again.
 */
package app.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.BaseActivity;
import com.zennolor.GRS830.activity.editarea.EditAreaActivity;

import app.area.BaseFragment;
import app.area.Callback;
import app.lock.LockCallback;
import app.util.AppLogger;
import rulo.state.RuloState;

public class AreaListFragment extends BaseFragment implements LockCallback {
  private static final String TAG = AreaListFragment.class.getSimpleName();
  
  private AreaListAdapter areaListAdapter;
  
  /**
   * Passed to showMessage with the map-data warnings from row taps; its call finishes the host
   * activity.
   */
  Callback dismissCallback = new ActivityFinisher(this);
  
  private ListView listView;
  
  /**
   * Zero-based row set by AreaItemClickListener before the load and lock sequence, then sent to
   * EditAreaActivity as EXTRA_AREA_NO.
   */
  int selectedIndex;
  
  private ViewCreatedCallback viewCreatedCallback;
  
  final void clearItemClickListener() {
    this.listView.setOnItemClickListener(null);
  }
  
  @Override
  public void onResume() {
    super.onResume();
    refreshAreaList();
    bindItemClickListener();
  }
  
  @Override
  public void onViewCreated(View paramView, Bundle paramBundle) {
    AppLogger.logVerbose(TAG, "onViewCreated START. savedInstanceState:" + paramBundle);
    super.onViewCreated(paramView, paramBundle);
    if (this.viewCreatedCallback != null)
      this.viewCreatedCallback.onViewCreated(paramBundle);
  }
  
  public void openAreaPager() {
    // Runs the load only through a BaseActivity host; otherwise the tap starts nothing.
    if (getActivity() != null && getActivity() instanceof BaseActivity)
      ((BaseActivity)getActivity()).executeTask(new AreaLoadTask(this, getContext()));
  }
  
  public void refreshAreaList() {
    if (this.areaListAdapter != null) {
      this.areaListAdapter.clear();
      RuloState ruloState = RuloState.getInstance();
      for (int i = 0; i < 8; i++) {
        String raw = null;
        // A slot shows its display name only when it is not cleared and has a non-empty area name.
        // Otherwise, or when that display name is null, it shows the numbered fallback, with the
        // unregistered suffix added for cleared slots. For example, a cleared slot at index 2
        // shows the RULO_SelectAreaNo text, then 3, then area_unregistered.
        if (!ruloState.getDataManager().getSlot(i).getClearFlag()
            && ruloState.getDataManager().getSlot(i).getAreaName() != null
            && ruloState.getDataManager().getSlot(i).getAreaName().length() > 0) {
          raw = ruloState.getDataManager().getSlot(i).getDisplayName();
        }
        if (raw == null) {
          raw = getString(R.string.RULO_SelectAreaNo) + String.valueOf(i + 1);
          if (ruloState.getDataManager().getSlot(i).getClearFlag())
            raw = raw + getString(R.string.area_unregistered);
        }
        this.areaListAdapter.add(raw);
      }
      this.areaListAdapter.notifyDataSetChanged();
    }
  }
  
  public void bindItemClickListener() {
    // Keeps a listener that is already bound, so repeated calls from onResume, onCreateView and
    // onLockChanged don't stack or replace it.
    if (this.listView.getOnItemClickListener() != null)
      return;
    this.listView.setOnItemClickListener(new AreaItemClickListener(this));
  }
  
  /**
   * Only a granted lock (true) opens the editor for selectedIndex. false binds item clicks again.
   */
  @Override
  public void onLockChanged(boolean paramBoolean) {
    if (paramBoolean) {
      Intent intent = new Intent(getContext(), EditAreaActivity.class);
      intent.putExtra(EditAreaActivity.EXTRA_AREA_NO, this.selectedIndex);
      launchIntent(intent);
    } else {
      bindItemClickListener();
    }
  }
  
  @Override
  public void onAttach(Context paramContext) {
    super.onAttach(paramContext);
    if (paramContext instanceof ViewCreatedCallback)
      this.viewCreatedCallback = (ViewCreatedCallback)paramContext;
  }
  
  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
    View view = paramLayoutInflater.inflate(R.layout.fragment_area_list, paramViewGroup, false);
    this.listView = (ListView)view.findViewById(R.id.areaList);
    this.areaListAdapter = new AreaListAdapter(getContext());
    // Filled before setAdapter so the first layout already shows all eight rows.
    refreshAreaList();
    this.listView.setAdapter(this.areaListAdapter);
    bindItemClickListener();
    return view;
  }
}
