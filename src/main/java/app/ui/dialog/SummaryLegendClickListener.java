/*
 * Forwards a tap on the summary legend's map-guide link to the owning SummaryLegendDialog's
 * SummaryCallback, reading that field at click time.
 */
package app.ui.dialog;

import android.view.View;

/**
 * 「地図の説明」のリンクボタンがクリックされた時の処理を行うクラス
 */
class SummaryLegendClickListener implements View.OnClickListener
{
    // インスタンス変数
    final SummaryLegendDialog summaryDialog;

    /**
     * コンストラクタ
     * @param ownerDialog 親ダイアログ
     */
    SummaryLegendClickListener(final SummaryLegendDialog ownerDialog)
    {
        summaryDialog = ownerDialog;
    }

    /**
     * 「マップガイド」のリンクがクリックされた時の処理を行う
     * @param view クリックされたビュー
     */
    @Override
    public void onClick(View view)
    {
        // With a null callback the tap does nothing.
        if (summaryDialog.callback != null)
        {
            summaryDialog.callback.onAction();
        }
    }
}
