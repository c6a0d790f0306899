/*
 * Runs EditTotalMapTask in mode 4 with currentPageType set to 4, then calls hideUnderDialog; the
 * task is started before the dialog is hidden.
 */
package com.zennolor.GRS830.activity.cleanuprecord;

import android.view.View;

/**
 * mode4リスナークラス
 */
class ModeFourClickListener implements View.OnClickListener {


    final CleanupRecordActivity activity;

    ModeFourClickListener(CleanupRecordActivity activity1) {
        activity = activity1;
    }

    @Override
    public void onClick(View view) {

        EditTotalMapTask task = new EditTotalMapTask(activity, activity);
        activity.currentPageType = 4;
        activity.executeTask(task, new Integer[]{4});
        activity.hideUnderDialog();
    }
}
