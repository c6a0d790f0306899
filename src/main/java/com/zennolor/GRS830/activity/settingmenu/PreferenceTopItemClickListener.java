/*
 * Forwards taps on list rows to PreferenceTopActivity. Only a row whose adapter item is an
 * AppHowToUseItem is passed on, as that item's id; a tap on any other row is ignored.
 */
package com.zennolor.GRS830.activity.settingmenu;

import android.view.View;
import android.widget.AdapterView;

import menu.AppHowToUseItem;

class PreferenceTopItemClickListener implements AdapterView.OnItemClickListener {
    final PreferenceTopActivity activity;

    PreferenceTopItemClickListener(PreferenceTopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object object = parent.getItemAtPosition(position);
        if (object instanceof AppHowToUseItem) {
            activity.onListItemClick(((AppHowToUseItem) object).id);
        }
    }
}
