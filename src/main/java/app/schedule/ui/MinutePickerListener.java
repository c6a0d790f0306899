/*
 * setupMinutePicker installs this as the value-change listener of the TimePicker's minute spinner.
 * On each change it calls the fragment's timeChangedListener with the picker's current hour and
 * minute, using getHour and getMinute on API 23 and later and the older getters before that.
 */
package app.schedule.ui;

import android.os.Build;
import android.widget.NumberPicker;
import android.widget.TimePicker;

/** スケジュール掃除タイムの時間変更 */
class MinutePickerListener implements NumberPicker.OnValueChangeListener {

    final ScheduleEditFragment fragment;

    final TimePicker timePicker;

    /** コンストラクタ */
    MinutePickerListener(ScheduleEditFragment fragment, TimePicker timePicker) {
        this.fragment = fragment;
        this.timePicker = timePicker;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // 時間変更の実行
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The minute passed here is the picker value, 0 to 5. ScheduleTimeListener multiplies
            // it by 10 before it reaches the host.
            fragment.timeChangedListener.onTimeChanged(
                    timePicker,
                    timePicker.getHour(),
                    timePicker.getMinute());
        }
        else {
            fragment.timeChangedListener.onTimeChanged(
                    timePicker,
                    timePicker.getCurrentHour(),
                    timePicker.getCurrentMinute());
        }
    }

}
