/*
 * Opens the status dialog for the entry after the saved selection, wrapping from the last entry to
 * the first. It does nothing when clicks are disallowed, and shows a loading error dialog while
 * the map is shown or the initial display is still loading. It also returns quietly when the
 * registry is missing or the saved id has no index.
 */
package com.zennolor.GRS830.activity.apptopmenu;

import android.view.View;

import com.zennolor.GRS830.R;

import rulo.state.EntryRegistry;
import rulo.state.StoredEntry;
import app.util.PreferenceStore;

import java.util.List;

class NextButtonClickListener implements View.OnClickListener {
    final AppTopActivity activity;

    NextButtonClickListener(AppTopActivity o) {
        activity = o;
    }


    @Override
    public void onClick(View v) {

        // クリック不可の場合は何もしない
        if (activity.isClickAllowed() == false) {
            return;
        }

        // マップ表示中またはロード中はエラーダイアログを表示
        if ((activity.isMapShown()) || (activity.isInitRuloDisplay)) {

            String errorMsg = activity.getString(R.string.dialogMsgErrorLoading);
            activity.showDialogWithCallback(errorMsg, activity.errorDialogListener);
            return;
        }

        EntryRegistry list = EntryRegistry.getInstance();
        if(list == null){
            return;
        }
        List<StoredEntry> stored = list.getEntries();
        Integer index = list.indexOfEntry(PreferenceStore.loadSelectedRuloId(activity
                .getApplicationContext()));
        if(index == null){
            return;
        }
        int position = index;
        // 次の項目へ(末尾の場合は先頭へ)
        if(position >= stored.size() - 1) {
            position = 0;
        } else {
            position++;
        }
        StoredEntry entry = stored.get(position);
        String ruloId = entry.id;
        String label = entry.getLabel();
        activity.showStatusDialog(ruloId, label);
    }
}
