package app.schedule.ui;

import android.os.Bundle;

import app.area.AreaCallback;

/**
 * {@link AreaSelectFragment}から呼び出される処理を定義するインターフェースです.
 *
 */
public interface AreaSelectListener extends AreaCallback {

    /**
     * ViewのCreate完了時に呼び出されます.
     * @param savedInstanceState 保存状態
     */
    void onViewCreated(Bundle savedInstanceState);

    /** OK押下時の処理を実装します. */
    void onOkClicked();

    /**
     * ページ選択時の処理を実装します.
     * @param position 選択されたページ
     */
    void onPageSelected(int position);

}
