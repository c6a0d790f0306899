/*
 * Keeps the help dialog's title and previous/next buttons in step with the pager.
 * HelpDialog.show() registers one instance per call, and each page selection rewrites the title
 * and toggles the two buttons' visibility.
 */
package app.ui.dialog;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.zennolor.GRS830.R;

/**
 * スワイプで操作説明内のページを送る時の処理を行うクラス
 */
class HelpPageChangeListener extends ViewPager2.OnPageChangeCallback
{
    // インスタンス変数
    final HelpDialog dialog;

    /**
     * コンストラクタ
     * @param ownerDialog 親ダイアログ
     */
    HelpPageChangeListener(final HelpDialog ownerDialog)
    {
        dialog = ownerDialog;
    }

    /**
     * スワイプで操作説明内のページを送ったときの処理を行うメソッド
     * @param position ページ位置
     */
    @Override
    public void onPageSelected(int position)
    {
        super.onPageSelected(position);
        // Position 0 hides previous and shows next; any other position does the reverse, which
        // fits the two pages HelpDialog builds.
        if (position == 0)
        {
            dialog.setTitle(dialog.activity.getString(R.string.dialog_help_title1));
            dialog.previousButton.setVisibility(View.INVISIBLE);
            dialog.nextButton.setVisibility(View.VISIBLE);
        }
        else
        {
            dialog.setTitle(dialog.activity.getString(R.string.dialog_help_title2));
            dialog.previousButton.setVisibility(View.VISIBLE);
            dialog.nextButton.setVisibility(View.INVISIBLE);
        }
    }
}
