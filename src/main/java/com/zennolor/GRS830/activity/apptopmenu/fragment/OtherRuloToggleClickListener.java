/*
 * Flips the other-device list between shown and hidden. When hiding, it uses the same button label
 * as closeDrawer; when showing, it uses the open label. refreshDeviceInfo attaches it only when
 * another device exists, and it relies on the fragment's ruloListView and changeDeviceButton
 * fields.
 */
package com.zennolor.GRS830.activity.apptopmenu.fragment;

import android.view.View;

import com.zennolor.GRS830.R;

/**
 * 切り替えボタン押下時の処理.
 */
class OtherRuloToggleClickListener implements View.OnClickListener {

    private final AppTopSideMenuFragment fragment;

    OtherRuloToggleClickListener(AppTopSideMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // リストの表示/非表示と処理
        if (fragment.ruloListView.getVisibility() == View.VISIBLE) {
            // 対象リストが表示されている場合、非表示にする.
            fragment.changeDeviceButton.setText(fragment.getString(R.string.menuOtherRuloCleanerBtnClose));
            fragment.ruloListView.setVisibility(View.GONE);
        } else {
            // 対象リストが非表示の場合、表示する.
            fragment.changeDeviceButton.setText(fragment.getString(R.string.menuOtherRuloCleanerBtnOpen));
            fragment.ruloListView.setVisibility(View.VISIBLE);
        }

    }

}
