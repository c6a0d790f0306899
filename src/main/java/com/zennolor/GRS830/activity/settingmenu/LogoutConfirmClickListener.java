/*
 * Click listener that hands every tap on its view to LogoutConfirmActivity.requestLogout and does
 * nothing else.
 */
package com.zennolor.GRS830.activity.settingmenu;

import android.view.View;

/**
 * クリックリスナー
 */
class LogoutConfirmClickListener implements View.OnClickListener {
    final LogoutConfirmActivity activity;

    LogoutConfirmClickListener(LogoutConfirmActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.requestLogout();
    }
}
