package app.schedule.ui;

import android.view.View;

/** スケジュール基本設定OK */
class ScheduleOkClickListener implements View.OnClickListener {

    final ScheduleEditFragment fragment;

    /** コンストラクタ */
    ScheduleOkClickListener(ScheduleEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Clicks after onDetach clears the listener are ignored.
        if (fragment.listener != null) {
            fragment.listener.onOkClicked();
        }
    }

}
