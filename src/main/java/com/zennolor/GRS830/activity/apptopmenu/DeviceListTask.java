/*
 * Refreshes area data off the UI thread and then redraws the area page for the current select
 * mode. The background step reads all areas through the activity's report sender, hands the
 * exclusion extended cell to the robot manager and syncs the area edit statuses back. The result
 * step picks the fragment for select mode 1 or 2 and refreshes it.
 */
package com.zennolor.GRS830.activity.apptopmenu;

import android.content.Context;
import app.area.AbstractAreaFragment;
import app.lock.BaseAsyncTask;
import app.map.data.CellExclusion;
import app.util.PreferenceStore;
import java.util.List;

/**
 * エリア情報を更新するためのAsyncTask
 */
class DeviceListTask extends BaseAsyncTask<Void, Void, Void> {
    final AppTopActivity activity;
    DeviceListTask(final AppTopActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected Void runInBackground(Void voids) {
        try {
            CellExclusion cellExclusion = activity.reportSender.searchAllAreas();
            List<String> areas = cellExclusion.getAreaEditStatuses();
            activity.ruloManager.setExclusionExtendedCell(cellExclusion.getExclusionExtendedCell());
            activity.reportSender.syncAreas(areas);
        } catch (Exception e) {
            // A failure in any of the three calls is routed to handleException, and its value
            // becomes the task result.
            return handleException(e);
        }
        return null;
    }

    @Override
    protected void onPostResult(Void result) {
        AbstractAreaFragment fragment = null;
        //選択モードに応じてエリアページを選択
        if (activity.selectMode == 1) {
            PreferenceStore.clearValue(
                    activity.getApplicationContext(), "LAST_SELECTED_MAP_INDEX_MODE_AREA");
            fragment = activity.selectAreaFragment;
        } else if (activity.selectMode == 2) {
            PreferenceStore.clearValue(
                    activity.getApplicationContext(), "LAST_SELECTED_MAP_INDEX_MODE_AREA");
            fragment = activity.selectAreaThoroughFragment;
        }
        else {
            // For any mode other than 1 or 2, no preference is cleared and no view is refreshed.
            return;
        }
        //エリア画面更新
        fragment.refreshAreaView(false);

    }
}
