/*
 * Handles a tap on the careful-mode button. This is the only mode button CleaningModeDialog wires
 * when AppSettings reports a careful model. It closes the dialog and passes mode value 0 to the
 * callback.
 */
package app.ui.cleaning;

import android.app.Dialog;
import android.view.View;

/**
 * 「念入りモード」ボタンがクリックされた時の処理を行うクラス
 */
class CarefulModeClickListener implements View.OnClickListener
{
    // インスタンス変数
    final CleaningModeCallback callback;
    final Dialog dialog;

    /**
     * コンストラクタ
     * @param dialog 清掃モードを選択するためのダイアログ
     * @param listener クリック受信リスナー
     */
    CarefulModeClickListener(Dialog dialog,CleaningModeCallback listener)
    {
        this.dialog = dialog;
        callback = listener;
    }

    /**
     * 「念入りモード」ボタンがクリックされた時の処理を行う
     * @param view クリックされたビュー
     */
    @Override
    public void onClick(View view)
    {
        dialog.dismiss();
        callback.onModeSelected(0);
    }
}
