package com.zennolor.GRS830.activity.apptopmenu;

import app.common.RefreshCallback;

class AreaListRefreshCallback implements RefreshCallback {
    final AreaListActivity activity;

    AreaListRefreshCallback(AreaListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(Boolean refreshSuccess) {
        // Null or false leaves the list as it is.
        if (refreshSuccess != null && refreshSuccess) {
            activity.areaListFragment.refreshAreaList();
        }
    }
}
