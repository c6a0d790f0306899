/*
 * Forwards taps on its row to openPanaSmartApp, which opens the app or its market page.
 */
package com.zennolor.GRS830.activity.apptopmenu.fragment;

import android.view.View;

/**
 * パナソニックスマートアプリリンク制御.
 */
class GoPanasonicSmartAppClickListener implements View.OnClickListener {

    private final AppTopSideMenuFragment fragment;

    GoPanasonicSmartAppClickListener(AppTopSideMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openPanaSmartApp();
    }

}
