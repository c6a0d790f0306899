/*
 * Top description callback that opens the map guide through the activity, as the legend and
 * summary callbacks do.
 */
package com.zennolor.GRS830.activity.cleanuprecord;

import app.ui.dialog.TopDescriptionCallback;

/**
 * ガイド表示コールバッククラス
 */
class MapGuideCallback implements TopDescriptionCallback {

    final CleanupRecordActivity activity;

    MapGuideCallback(CleanupRecordActivity activity1) {
        activity = activity1;
    }

    @Override
    public void onAction() {
        activity.showMapGuide();
    }
}
