/*
 * Handles a tap on the area-mode button in the cleaning-mode dialog. It closes that dialog, then
 * passes mode value 1 to the callback it shares with the other mode listeners, which send 0, 2 and
 * 3.
 */
package app.ui.cleaning;

import android.app.Dialog;
import android.view.View;

/**
 * 「エリア指定モード」ボタンがクリックされた時の処理を行うクラス
 */
class AreaModeClickListener implements View.OnClickListener
{
    // インスタンス変数
    final CleaningModeCallback callback;
    final Dialog dialog;

    /**
     * コンストラクタ
     * @param dialog 清掃モードを選択するためのダイアログ
     * @param listener クリック受信リスナー
     */
    AreaModeClickListener(Dialog dialog,CleaningModeCallback listener)
    {
        this.dialog = dialog;
        callback = listener;
    }

    /**
     * 「エリア指定モード」ボタンがクリックされた時の処理を行う
     * @param view クリックされたビュー
     */
    @Override
    public void onClick(View view)
    {
        dialog.dismiss();
        callback.onModeSelected(1);
    }
}
