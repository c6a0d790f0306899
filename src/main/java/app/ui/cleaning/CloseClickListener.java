package app.ui.cleaning;

import android.app.Dialog;
import android.view.View;

/**
 * 「×」ボタンがクリックされた時の処理を行うクラス
 */
class CloseClickListener implements View.OnClickListener
{
    // インスタンス変数
    final Dialog dialog;

    /**
     * コンストラクタ
     * @param dialog 清掃モードを選択するダイアログ
     */
    CloseClickListener(Dialog dialog)
    {
        this.dialog = dialog;
    }

    /**
     * 「×」ボタンがクリックされた時の処理を行う
     * @param view クリックされたビュー
     */
    @Override
    public void onClick(View view)
    {
        // Only closes the dialog. No callback is called, so no mode is reported.
        dialog.dismiss();
    }
}
