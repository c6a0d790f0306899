package app.ui.cleaning;

import android.app.Dialog;
import android.view.View;

/**
 * 「らくらくモード」ボタンがクリックされた時の処理を行うクラス
 */
class EasyModeClickListener implements View.OnClickListener
{
    // インスタンス変数
    final CleaningModeCallback callback;
    final Dialog dialog;

    /**
     * コンストラクタ
     * @param dialog 清掃モードを選択するためのダイアログ
     * @param listener クリック受信リスナー
     */
    EasyModeClickListener(Dialog dialog,CleaningModeCallback listener)
    {
        this.dialog = dialog;
        callback = listener;
    }

    /**
     * 「らくらくモード」ボタンがクリックされた時の処理を行う
     * @param view クリックされたビュー
     */
    @Override
    public void onClick(View view)
    {
        // The dialog is dismissed first, so it is already closing when the callback handles the
        // choice.
        dialog.dismiss();
        // Fixed code 3. This must stay distinct from the values the other three mode listeners
        // pass.
        callback.onModeSelected(3);
    }
}
