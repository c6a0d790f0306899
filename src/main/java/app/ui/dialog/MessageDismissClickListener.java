package app.ui.dialog;

import android.view.View;

/**
 * ダイアログが表示され、ダイアログをキャンセルするだけの処理を行う
 */
class MessageDismissClickListener implements View.OnClickListener
{
    // インスタンス変数
    final MessageDialog owner;

    /**
     * コンストラクタ
     * @param ownerDialog 親ダイアログ
     */
    MessageDismissClickListener(final MessageDialog ownerDialog)
    {
        owner = ownerDialog;
    }

    /**
     * ダイアログをキャンセルするだけの処理を行う
     * @param view クリックされたビュー
     */
    @Override
    public void onClick(View view)
    {
        // Goes through MessageDialog.dismiss, which does nothing if the dialog is not showing.
        owner.dismiss();
    }
}
