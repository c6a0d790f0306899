package com.zennolor.GRS830.activity.cleanuprecord;

import dialog.GuideCallback;

/**
 * ガイド表示コールバッククラス
 */
class MapGuideCallback implements GuideCallback {

    final CleanupRecordActivity activity;

    MapGuideCallback(CleanupRecordActivity activity1) {
        activity = activity1;
    }

    @Override
    public void onRequest() {
        // Opens the same map guide as the other callbacks.
        activity.showMapGuide();
    }
}
