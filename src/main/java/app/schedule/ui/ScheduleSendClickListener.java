package app.schedule.ui;

import android.view.View;

/** スケジュールの送信 */
class ScheduleSendClickListener implements View.OnClickListener {

    final ScheduleSettingFragment fragment;

    /** コンストラクタ */
    ScheduleSendClickListener(ScheduleSettingFragment fragment) {
        this.fragment = fragment;
    }

    /** 送信ボタン押下 */
    @Override
    public void onClick(View v) {
        // The send button starts disabled and only refreshView enables it. Clicks after onDetach are
        // ignored.
        if (fragment.listener != null) {
            // スケジュールを送信
            fragment.listener.onSendClicked();
        }
    }

}
