/*
 * Sends a click on the fourth action button to the activity's onInitViews.
 */
package com.zennolor.GRS830.activity;

import android.view.View;

/**
 * アクション4番目押下時処理
 */
class FourthActionClickListener implements View.OnClickListener {

    private final BaseActivity activity;

    FourthActionClickListener(final BaseActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        this.activity.onInitViews();
    }

}
