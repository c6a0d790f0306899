/*
 * Legend dialog callback that opens the map guide through the activity, the same action the map
 * and summary guide callbacks take.
 */
package com.zennolor.GRS830.activity.cleanuprecord;

import app.ui.dialog.LegendCallback;

/**
 * ガイド表示コールバッククラス
 */
class LegendGuideCallback implements LegendCallback {


    final CleanupRecordActivity activity;

    LegendGuideCallback(CleanupRecordActivity activity1) {
        activity = activity1;
    }

    @Override
    public void onAction() {
        activity.showMapGuide();
    }
}
