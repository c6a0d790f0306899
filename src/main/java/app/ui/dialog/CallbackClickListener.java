/*
 * Forwards a click on a linked string to the owning TopDescriptionDialog's callback, reading that
 * field at click time rather than at construction.
 */
package app.ui.dialog;

import android.view.View;

/**
 * ダイアログ内の特定の文字列がクリックされた時の追加処理を行うクラス
 */
class CallbackClickListener implements View.OnClickListener
{
    // インスタンス変数
    final TopDescriptionDialog owner;

    /**
     * コンストラクタ
     * @param dialog 親ダイアログ
     */
    CallbackClickListener(final TopDescriptionDialog dialog)
    {
        owner = dialog;
    }

    /**
     * 文字列がクリックされた時の追加処理を行う
     * @param view クリックされたビュー
     */
    @Override
    public void onClick(View view)
    {
        // With a null callback the click does nothing.
        if (owner.callback != null)
        {
            owner.callback.onAction();
        }
    }
}
