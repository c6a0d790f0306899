/*
 * Summary dialog callback that opens the map guide through the activity, as the legend and map
 * guide callbacks do.
 */
package com.zennolor.GRS830.activity.cleanuprecord;

import app.ui.dialog.SummaryCallback;

/**
 * ガイド表示コールバッククラス
 */
class SummaryGuideCallback implements SummaryCallback {


    final CleanupRecordActivity activity;

    SummaryGuideCallback(CleanupRecordActivity activity1) {
        activity = activity1;
    }

    @Override
    public void onAction() {
        activity.showMapGuide();
    }
}
