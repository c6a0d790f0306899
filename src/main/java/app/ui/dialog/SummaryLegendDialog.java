/*
 * Shows the summary screen's legend as a top-anchored dialog, placed offsetY pixels down from the
 * top. Unlike LegendDialog, the content layout and its map-guide link listener are fixed in the
 * constructor, so show() can be called right away. The only click listener set is on the link,
 * which forwards to the SummaryCallback; closing is left to dismiss().
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.zennolor.GRS830.R;

/**
 * 概要画面の説明文の表示を切り替えるクラス
 */
public class SummaryLegendDialog
{
    // インスタンス変数
    private Dialog dialog;
    private int offsetY;
    private View.OnClickListener summaryClickListener = new SummaryLegendClickListener(this);
    SummaryCallback callback;

    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param offsetY 表示Y位置
     * @param listener 「マップガイド」のリンク押下時のコールバック
     */
    public SummaryLegendDialog(Context context, int offsetY, SummaryCallback listener)
    {
        // ダイアログ作成
        dialog = new Dialog(context, R.style.TransparencyProgressTheme);
        dialog.setContentView(R.layout.dialog_summary_legend_layout);
        dialog.getWindow().setGravity(Gravity.TOP);

        // ダイアログを指定したY位置に表示する
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // With TOP gravity, y moves the window down from the top edge; the same value is kept for
        // getOffsetY.
        params.y = offsetY;
        this.offsetY = offsetY;
        dialog.getWindow().setAttributes(params);

        // 「地図の説明」の「マップガイド」の文字列のリンクを押された時の処理を行う
        dialog.findViewById(R.id.Description3_link_map_guide).setOnClickListener(summaryClickListener);

        // Assigned after the link listener is bound; this works because the listener reads
        // callback only when clicked.
        callback = listener;
    }

    /**
     * ダイアログを閉じる
     */
    public void dismiss()
    {
        dialog.dismiss();
    }

    /**
     * 表示Y位置を取得する
     * @return 取得結果
     */
    public int getOffsetY()
    {
        return offsetY;
    }

    /**
     * ダイアログの表示状態を取得する
     * @return 取得結果
     */
    public boolean isShowing()
    {
        return dialog.isShowing();
    }

    /**
     * ダイアログを表示する
     */
    public void show()
    {
        dialog.show();
    }
}
