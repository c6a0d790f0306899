/*
 * Sends a click on the first action button to the activity's exitScreen.
 */
package com.zennolor.GRS830.activity;

import android.view.View;

/**
 * アクション一番目押下時処理
 */
class FirstActionClickListener implements View.OnClickListener {

    private final BaseActivity activity;

    FirstActionClickListener(final BaseActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        this.activity.exitScreen();
    }

}
