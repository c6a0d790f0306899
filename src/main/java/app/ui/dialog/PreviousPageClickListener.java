/*
 * Moves the help dialog's pager back one page when tapped.
 */
package app.ui.dialog;

import android.view.View;

/**
 * 「戻る」ボタンがクリックされた時の処理を行うクラス
 */
class PreviousPageClickListener implements View.OnClickListener
{
    // インスタンス変数
    final HelpDialog dialog;

    /**
     * コンストラクタ
     * @param ownerDialog 親ダイアログ
     */
    PreviousPageClickListener(final HelpDialog ownerDialog)
    {
        dialog = ownerDialog;
    }

    /**
     * 「戻る」ボタンがクリックされた時の処理を行う
     * @param view クリックされたビュー
     */
    @Override
    public void onClick(View view)
    {
        int currentItem = dialog.viewPager.getCurrentItem();
        // At page 0 the check fails and the tap does nothing, so the position never goes below 0;
        // from page 1 it moves to 0.
        if (currentItem > 0)
        {
            dialog.viewPager.setCurrentItem(currentItem - 1);
        }
    }
}
