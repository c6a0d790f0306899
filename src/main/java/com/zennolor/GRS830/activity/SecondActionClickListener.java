/*
 * Sends a click on the second action button to the activity's onLoadData.
 */
package com.zennolor.GRS830.activity;

import android.view.View;

/**
 * アクション2番目押下時処理
 */
class SecondActionClickListener implements View.OnClickListener {

    private final BaseActivity activity;

    SecondActionClickListener(final BaseActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        this.activity.onLoadData();
    }

}
