package app.ui.dialog;

import android.view.View;

/**
 * 表示終了ボタンがクリックされた時の処理を行うクラス
 */
class HelpDismissClickListener implements View.OnClickListener
{
    // インスタンス変数
    final HelpDialog dialog;

    /**
     * コンストラクタ
     * @param ownerDialog 親ダイアログ
     */
    HelpDismissClickListener(final HelpDialog ownerDialog)
    {
        dialog = ownerDialog;
    }

    /**
     * 表示終了ボタンがクリックされた時の処理を行う
     * @param view クリックされたビュー
     */
    @Override
    public void onClick(View view)
    {
        // Default handler for buttons given no listener. dismiss does nothing if the dialog is not
        // showing.
        dialog.dismiss();
    }
}
