/*
 * Handles the manner-selection dialog and clears the activity's isMannerSelecting flag on both
 * cancel and confirm. On confirm it first saves "3" when play was chosen and "2" otherwise,
 * through a SaveStringTask run by the activity.
 */
package com.zennolor.GRS830.activity.apptopmenu;

import app.ui.dialog.MannerSelectListener;

class DialogResultListener implements MannerSelectListener {
    final AppTopActivity activity;

    DialogResultListener(AppTopActivity o) {
        activity = o;
    }

    @Override
    public void onCancel() {
        activity.isMannerSelecting = false;
    }

    @Override
    public void onConfirm(boolean isPlay) {
        String mannerStr;
        if (isPlay) {
            mannerStr = "3";
        } else {
            mannerStr = "2";
        }
        SaveStringTask task = new SaveStringTask(activity, activity);
        activity.executeTask(task, new String[]{mannerStr});
        activity.isMannerSelecting = false;
    }
}
