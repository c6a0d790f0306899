/*
 * Turns a tap on a lower menu row into onMenuItemSelected with the row's id. Taps are dropped
 * while the host AppTopActivity reports isDrawerOpen() or while canClick returns false.
 */
package com.zennolor.GRS830.activity.apptopmenu.fragment;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import menu.AppHowToUseItem;

import com.zennolor.GRS830.activity.apptopmenu.AppTopActivity;

/**
 * サイドメニューアイテムのタップ処理.
 */
class MenuItemClickListener implements View.OnClickListener {

    private final AppTopSideMenuFragment fragment;

    MenuItemClickListener(AppTopSideMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        FragmentActivity activity = fragment.getActivity();
        if (activity instanceof AppTopActivity
                && ((AppTopActivity) activity).isDrawerOpen()) {
            return;
        }
        if (!fragment.canClick()) {
            return;
        }

        // メニューに応じて遷移先画面を設定する
        Object tag = view.getTag();
        // Only AppHowToUseItem tags carry an id; taps on separator views end here.
        if (tag instanceof AppHowToUseItem) {
            AppHowToUseItem item = (AppHowToUseItem) tag;
            fragment.onMenuItemSelected(item.id);
        }
    }

}
