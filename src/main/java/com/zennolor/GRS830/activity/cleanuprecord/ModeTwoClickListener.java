/*
 * Records edit mode 2 on the activity and highlights the new area in the setting dialog;
 * ModeTwoOkClickListener reads the mode when OK is pressed.
 */
package com.zennolor.GRS830.activity.cleanuprecord;

import android.view.View;

/**
 * mode2ボタンのリスナークラス
 */
class ModeTwoClickListener implements View.OnClickListener {

    final CleanupRecordActivity activity;

    ModeTwoClickListener(CleanupRecordActivity activity1) {
        activity = activity1;
    }

    @Override
    public void onClick(View view) {
        activity.editMode = 2;
        activity.settingDialog.highlightNewArea();
    }
}
