/*
 * Closes the owning NoticeDialog when its notice layout is tapped, by calling dismiss on that
 * object's package-visible dialog field; NoticeDialog itself offers no dismiss method.
 */
package app.ui.dialog;

import android.view.View;

/**
 * 「OK」ボタンがクリックされた時の処理を行うクラス
 */
class NoticeDismissClickListener implements View.OnClickListener
{
    // インスタンス変数
    final NoticeDialog noticeDialog;

    /**
     * コンストラクタ
     * @param ownerDialog 親ダイアログ
     */
    NoticeDismissClickListener(final NoticeDialog ownerDialog)
    {
        noticeDialog = ownerDialog;
    }

    /**
     * 「OK」ボタンがクリックされた時の処理を行う
     * @param view クリックされたビュー
     */
    @Override
    public void onClick(View view)
    {
        noticeDialog.dialog.dismiss();
    }
}
