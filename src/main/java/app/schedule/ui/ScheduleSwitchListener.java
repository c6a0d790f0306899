/*
 * Reports every checked change of the schedule on/off switch to the ScheduleEditFragment host,
 * including changes made from code while this listener is attached, unless the host listener is
 * null.
 */
package app.schedule.ui;

import android.widget.CompoundButton;

/** スケジュール起動/停止切替 */
class ScheduleSwitchListener implements CompoundButton.OnCheckedChangeListener {

    final ScheduleEditFragment fragment;

    /** コンストラクタ */
    ScheduleSwitchListener(ScheduleEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (fragment.listener != null) {
            fragment.listener.onScheduleSwitched(isChecked);
        }
    }
}
