/*
 * Records edit mode 1 on the activity and highlights the old area in the setting dialog;
 * ModeTwoOkClickListener reads the mode when OK is pressed.
 */
package com.zennolor.GRS830.activity.cleanuprecord;

import android.view.View;

/**
 * mode1ボタンのリスナークラス
 */
class ModeOneClickListener implements View.OnClickListener {

    final CleanupRecordActivity activity;

    ModeOneClickListener(CleanupRecordActivity activity1) {
        activity = activity1;
    }

    @Override
    public void onClick(View view) {
        activity.editMode = 1;
        activity.settingDialog.highlightOldArea();
    }
}
