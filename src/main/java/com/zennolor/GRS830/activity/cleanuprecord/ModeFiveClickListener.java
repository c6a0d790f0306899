/*
 * Runs EditTotalMapTask in mode 5 with currentPageType set to 5, then calls hideUnderDialog; the
 * task is started before the dialog is hidden.
 */
package com.zennolor.GRS830.activity.cleanuprecord;

import android.view.View;

/**
 * mode5リスナークラス
 */
class ModeFiveClickListener implements View.OnClickListener {

    final CleanupRecordActivity activity;

    ModeFiveClickListener(CleanupRecordActivity activity1) {
        activity = activity1;
    }

    @Override
    public void onClick(View view) {

        EditTotalMapTask task = new EditTotalMapTask(activity, activity);
        activity.currentPageType = 5;
        activity.executeTask(task, new Integer[]{5});
        activity.hideUnderDialog();
    }
}
