package app.schedule.ui;

import android.os.Bundle;

import app.map.data.ScheduleData;

/**
 * {@link ScheduleSettingFragment}から呼び出される処理を定義するインターフェースです.
 *
 */
public interface ScheduleSettingListener {

    /**
     * Viewの作成完了時に呼び出されます.
     *
     * @param savedInstanceState 保存状態
     */
    void onViewCreated(Bundle savedInstanceState);

    /**
     * スケジュールが選択された時の処理を定義します.
     */
    void onScheduleSelected(ScheduleData scheduleData);

    /**
     * スケジュールの送信時の処理を定義します。
     */
    void onSendClicked();
}
