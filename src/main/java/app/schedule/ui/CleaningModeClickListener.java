/*
 * Passes the tapped row's mode and text resource ID to the host of ScheduleEditFragment, and drops
 * taps while that listener is null.
 */
package app.schedule.ui;

import android.view.View;
import android.widget.AdapterView;

/** スケジュール掃除モード選択 */
class CleaningModeClickListener implements AdapterView.OnItemClickListener {

    final ScheduleEditFragment fragment;

    /** コンストラクタ */
    CleaningModeClickListener(ScheduleEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (fragment.listener != null) {
            // The cast holds only while cleaningModeList is backed by a CleaningModeAdapter.
            CleaningModeItem item = (CleaningModeItem) fragment.cleaningModeList.getItemAtPosition(position);
            fragment.listener.onCleaningModeSelected(item.mode, item.textResId);
        }
    }

}
