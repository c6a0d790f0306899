package app.schedule.ui;

import android.os.Bundle;

/**
 * {@link ScheduleEditFragment}から呼び出される処理を定義するインターフェースです.
 *
 */
public interface ScheduleEditListener {

    /**
     * Viewの作成完了時に呼び出されます.
     *
     * @param savedInstanceState 保存状態
     */
    void onViewCreated(Bundle savedInstanceState);

    /** スケジュールの起動/停止が切替された時の処理を定義します.*/
    void onScheduleSwitched(boolean isOn);

    /**
     * OKボタン押下時の処理を定義します.
     */
    void onOkClicked();

    /**
     * スケジュールの開始時刻が変更された時の処理を定義します.
     * @param hour 時間(24時間制）
     * @param minute 分
     */
    void onTimeChanged(int hour, int minute);

    /**
     * 掃除モードが選択された時の処理を定義します.
     * @param mode 掃除モード
     * @param cleaningModeTextId 掃除モードを表示する文字列リソースID
     */
    void onCleaningModeSelected(int mode, int cleaningModeTextId);

}
