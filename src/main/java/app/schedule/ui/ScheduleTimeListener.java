/*
 * Forwards start-time changes to the host. The minute goes through fromPickerMinute, so picker
 * value 3 arrives as 30, while the hour passes unchanged.
 */
package app.schedule.ui;

import android.widget.TimePicker;

/** スケジュール掃除タイムの時間変更 */
class ScheduleTimeListener implements TimePicker.OnTimeChangedListener {

    final ScheduleEditFragment fragment;

    /** コンストラクタ */
    ScheduleTimeListener(ScheduleEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        if (fragment.listener != null) {
            fragment.listener.onTimeChanged(hourOfDay, fragment.fromPickerMinute(minute));
        }
    }

}
