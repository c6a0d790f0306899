/*
 * Forwards a tap on the legend's map-guide link to the LegendCallback held by the owning
 * LegendDialog, reading that field at click time.
 */
package app.ui.dialog;

import android.view.View;

/**
 * 「マップガイド」のリンクボタンがクリックされた時の処理を行うクラス
 */
class LegendMapGuideClickListener implements View.OnClickListener
{
    // インスタンス変数
    final LegendDialog legendDialog;

    /**
     * コンストラクタ
     * @param ownerDialog 親ダイアログ
     */
    LegendMapGuideClickListener(final LegendDialog ownerDialog)
    {
        legendDialog = ownerDialog;
    }

    /**
     * 「マップガイド」のリンクがクリックされた時の処理を行う
     * @param view クリックされたビュー
     */
    @Override
    public void onClick(View view)
    {
        // With no callback the tap is ignored and the legend stays open.
        if (legendDialog.callback != null)
        {
            legendDialog.callback.onAction();
        }
    }
}
