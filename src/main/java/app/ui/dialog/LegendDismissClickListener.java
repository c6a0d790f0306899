/*
 * Closes the owning LegendDialog when its legend area is tapped; setLegend binds one shared
 * instance to each layout it loads.
 */
package app.ui.dialog;

import android.view.View;

/**
 * 「説明欄」の表示終了ボタンがクリックされた時の処理を行うクラス
 */
class LegendDismissClickListener implements View.OnClickListener
{
    // インスタンス変数
    final LegendDialog legendDialog;

    /**
     * コンストラクタ
     * @param ownerDialog 親ダイアログ
     */
    LegendDismissClickListener(final LegendDialog ownerDialog)
    {
        legendDialog = ownerDialog;
    }

    /**
     * 表示終了ボタンがクリックされた時の処理を行う
     * @param view クリックされたビュー
     */
    @Override
    public void onClick(View view)
    {
        legendDialog.dismiss();
    }
}
