/*
 * Routes a click on the on-screen back button to the activity's onBackPressed, so it takes the
 * same path as the system back key.
 */
package com.zennolor.GRS830.activity.cleanuprecord;

import android.view.View;

/**
 * 戻るボタンのリスナークラス
 */
class BackClickListener implements View.OnClickListener {

    final CleanupRecordActivity activity;

    BackClickListener(CleanupRecordActivity activity1) {
        activity = activity1;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
