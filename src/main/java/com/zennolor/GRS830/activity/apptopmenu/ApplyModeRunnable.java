/*
 * Applies a cleaning mode as a Runnable. For mode 1 it first marks a drive as requested and shows
 * the real-time map if that setting is enabled. Every mode then starts the matching operation.
 */
package com.zennolor.GRS830.activity.apptopmenu;

import app.model.AppSettings;

class ApplyModeRunnable implements Runnable {
    final AppTopActivity activity;
    final int mode;

    ApplyModeRunnable(AppTopActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    /**
     * 清掃モードの適応コールバック
     */
    @Override
    public void run() {

        if (mode == 1) {
            activity.isRequestingDrive = true;
            // 設定が出来ている場合はリアルタイムマップを表示する
            if (AppSettings.isEvviMexEnabled(activity)) {
                activity.showEvviMex(true);
            }
        }
        activity.startRuloOperation(mode);
    }
}
