/*
 * Moves the help dialog's pager forward one page when tapped, stopping at the adapter's last item.
 */
package app.ui.dialog;

import android.view.View;

/**
 * 「次へ」ボタンがクリックされた時の処理を行うクラス
 */
class NextPageClickListener implements View.OnClickListener
{
    // インスタンス変数
    final HelpDialog dialog;

    /**
     * コンストラクタ
     * @param ownerDialog 親ダイアログ
     */
    NextPageClickListener(final HelpDialog ownerDialog)
    {
        dialog = ownerDialog;
    }

    /**
     * 「次へ」ボタンがクリックされた時の処理を行う
     * @param view クリックされたビュー
     */
    @Override
    public void onClick(View view)
    {
        int currentItem = dialog.viewPager.getCurrentItem();
        // With the two help pages, current 0 passes 0 < 1 and moves to 1; current 1 fails 1 < 1
        // and nothing happens.
        if (currentItem < dialog.adapter.getItemCount() - 1)
        {
            dialog.viewPager.setCurrentItem(currentItem + 1);
        }
    }
}
