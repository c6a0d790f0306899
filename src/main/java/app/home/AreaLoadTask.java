/*
 * Background step run after an area row tap. It queries all areas through RuloApi, stores the
 * extended exclusion cells in RuloState and syncs the areas' edit statuses. onPostResult then asks
 * a BaseActivity host to run a MapLockTask with the argument 5. It passes the fragment, which
 * implements LockCallback, so the lock outcome can reach onLockChanged.
 */
package app.home;

import android.content.Context;

import com.zennolor.GRS830.activity.BaseActivity;

import java.util.List;

import app.api.RuloApi;
import app.lock.BaseAsyncTask;
import app.lock.MapLockTask;
import app.map.data.CellExclusion;
import rulo.state.RuloState;

class AreaLoadTask extends BaseAsyncTask<Void, Void, Void> {
  final AreaListFragment fragment;

  AreaLoadTask(AreaListFragment paramAreaListFragment, Context paramContext) {
    super(paramContext);
    this.fragment = paramAreaListFragment;
  }

  @Override
  protected Void handleException(Exception paramException) {
    super.handleException(paramException);
    cancel(true);
    return null;
  }

  @Override
  protected Void runInBackground(Void paramVoid) {
    RuloApi ruloApi = new RuloApi(this.fragment.getContext());
    try {
      CellExclusion cellExclusion = ruloApi.searchAllAreas();
      List<String> list = cellExclusion.getAreaEditStatuses();
      // Stored before syncing, so RuloState holds the cells even if syncAreas then throws.
      RuloState.getInstance().setExclusionExtendedCell(cellExclusion.getExclusionExtendedCell());
      ruloApi.syncAreas(list);
      return null;
    } catch (Exception ex) {
      return handleException(ex);
    }
  }

  @Override
  protected void onPostResult(Void paramVoid) {
    MapLockTask mapLockTask = new MapLockTask(this.fragment.getContext(), this.fragment);
    if (this.fragment.getActivity() != null && this.fragment.getActivity() instanceof BaseActivity) {
      ((BaseActivity)this.fragment.getActivity()).executeTask(mapLockTask, new Integer[]{5});
    }
  }
}
