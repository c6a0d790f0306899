/*
 * Handles taps on rows of the other-device list. It applies the same drawer-open and canClick
 * guards as the menu rows. It then maps the position to an entry by reading getEntriesExcluding
 * again with the selected id, the same list the adapter draws from, so positions match while the
 * registry is unchanged. The entry's id and label go to selectOtherRulo, which starts the switch.
 */
package com.zennolor.GRS830.activity.apptopmenu.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentActivity;

import app.util.PreferenceStore;
import rulo.state.EntryRegistry;
import rulo.state.RuloState;
import rulo.state.StoredEntry;

import com.zennolor.GRS830.activity.apptopmenu.AppTopActivity;

/**
 * 他Rulo選択リスト選択時の処理.
 */
class OtherDeviceItemClickListener implements AdapterView.OnItemClickListener {

    private final AppTopSideMenuFragment fragment;
    private final ViewGroup container;

    OtherDeviceItemClickListener(AppTopSideMenuFragment fragment, ViewGroup container) {
        this.fragment = fragment;
        this.container = container;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FragmentActivity activity = fragment.getActivity();
        if (activity instanceof AppTopActivity
                && ((AppTopActivity) activity).isDrawerOpen()) {
            return;
        }
        if (!fragment.canClick()) {
            return;
        }

        String ruloId = PreferenceStore.loadSelectedRuloId(fragment.getContext());
        EntryRegistry registry = EntryRegistry.getInstance();
        // The label travels on as the code that SelectRuloTask stores in RuloState.
        StoredEntry entry = registry.getEntriesExcluding(ruloId).get(position);

        // RULOステータス
        RuloState.getInstance();

        // Otherを選択時
        fragment.selectOtherRulo(container, entry.id, entry.getLabel());
    }

}
