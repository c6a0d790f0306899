/*
 * On a tap, asks the AppTopActivity host to run initRuloDisplayState(true). Nothing happens when
 * the fragment is detached or the host is another activity.
 */
package com.zennolor.GRS830.activity.apptopmenu.fragment;

import android.view.View;

import com.zennolor.GRS830.activity.apptopmenu.AppTopActivity;

/**
 * [最新の動作状態に更新]押下時の処理
 */
class MenuUpdateClickListener implements View.OnClickListener {
    /** フラグメント. */
    private final AppTopSideMenuFragment fragment;

    MenuUpdateClickListener(AppTopSideMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // RULO最新状態回復とUI表示制御
        if (fragment.getActivity() != null && fragment.getActivity() instanceof AppTopActivity) {
            ((AppTopActivity) fragment.getActivity()).initRuloDisplayState(true);
        }
    }

}
