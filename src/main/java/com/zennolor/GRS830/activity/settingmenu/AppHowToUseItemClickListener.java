/*
 * Forwards a tap on a list row to AppHowToUseActivity.onListItemClick, passing the id of the
 * adapter item at the tapped position.
 */
package com.zennolor.GRS830.activity.settingmenu;

import android.view.View;
import android.widget.AdapterView;

import menu.AppHowToUseItem;

/**
 * ClickListener to process item click.
 */
class AppHowToUseItemClickListener implements AdapterView.OnItemClickListener {
    final AppHowToUseActivity activity;

    AppHowToUseItemClickListener(AppHowToUseActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object index = parent.getItemAtPosition(position);
        // Items that are not an AppHowToUseItem, including null, are ignored, so those rows
        // trigger no callback.
        if (index instanceof AppHowToUseItem) {
            activity.onListItemClick(((AppHowToUseItem)index).id);
        }
    }
}
