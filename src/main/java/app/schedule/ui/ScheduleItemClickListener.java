package app.schedule.ui;

import android.view.View;
import android.widget.AdapterView;

import app.map.data.ScheduleData;

/** スケジュールの選択 */
class ScheduleItemClickListener implements AdapterView.OnItemClickListener {

    final ScheduleSettingFragment fragment;

    /** コンストラクタ */
    ScheduleItemClickListener(ScheduleSettingFragment fragment) {
        this.fragment = fragment;
    }

    /** 操作不可の場合はスケジュール選択を無視する */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored while fragment.canClick() returns false, even when a host listener
        // is set.
        if (!fragment.canClick()) {
            // 非活性のため操作を無視
            return;
        }

        if (fragment.listener != null) {
            // 選択されたスケジュールを通知
            ScheduleData item = (ScheduleData)fragment.scheduleList.getItemAtPosition(position);
            // The item is the ScheduleData at that position in the current adapter.
            fragment.listener.onScheduleSelected(item);
        }
    }

}
