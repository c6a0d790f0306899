/*
 * Sends a click on the third action button to the activity's onReleaseData.
 */
package com.zennolor.GRS830.activity;

import android.view.View;

/**
 * アクション3番目押下時処理
 */
class ThirdActionClickListener implements View.OnClickListener {

    private final BaseActivity activity;

    ThirdActionClickListener(final BaseActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        this.activity.onReleaseData();
    }

}
