/*
 * Stores the map pager's bottom edge in dialogOffset as its height plus its y position truncated
 * to int; for example, height 800 at y 120 gives 920.
 */
package com.zennolor.GRS830.activity.cleanuprecord;

/**
 * マップビューの下端位置更新タスククラス
 */
class UpdateHeightRunnable implements Runnable {

    final CleanupRecordActivity activity;

    UpdateHeightRunnable(CleanupRecordActivity activity1) {
        activity = activity1;
    }

    @Override
    public void run() {
        activity.dialogOffset = activity.mapViewPager.getHeight() + (int) activity.mapViewPager.getY();
    }
}
