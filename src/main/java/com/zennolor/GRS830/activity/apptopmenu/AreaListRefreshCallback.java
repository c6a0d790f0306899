/*
 * Refreshes the activity's area list only when the result is Boolean true. Null and false both
 * leave the list unchanged.
 */
package com.zennolor.GRS830.activity.apptopmenu;

import app.area.ResultCallback;

class AreaListRefreshCallback implements ResultCallback {
    final AreaListActivity activity;

    AreaListRefreshCallback(AreaListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Boolean refreshSuccess) {
        if (refreshSuccess != null && refreshSuccess) {
            activity.areaListFragment.refreshAreaList();
        }
    }
}
