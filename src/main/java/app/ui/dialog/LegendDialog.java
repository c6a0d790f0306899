/*
 * Shows a top-anchored legend dialog for the map screen, placed offsetY pixels down from the top.
 * The constructor only creates and positions the window. setLegend picks the content layout and
 * binds the map-guide link and the legend area, so it must run before show(). Tapping the legend
 * area dismisses the dialog, and the map-guide link forwards to the LegendCallback.
 */
package app.ui.dialog;

import app.cleanup.summary.MapViewMode;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.zennolor.GRS830.R;

/**
 * マップ画面の説明文の表示を切り替えるクラス
 */
public class LegendDialog
{
    // インスタンス変数
    private Dialog dialog;
    private int offsetY;
    /**
     * Field initialisers run before the constructor body, so these listeners capture this before
     * callback is set. They read callback only at click time.
     */
    private View.OnClickListener mapGuideListener = new LegendMapGuideClickListener(this);
    private final View.OnClickListener legendClickListener = new LegendDismissClickListener(this);
    LegendCallback callback;

    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param offsetY 表示Y位置
     * @param listener 「マップガイド」のリンク押下時のコールバック
     */
    public LegendDialog(Context context,int offsetY,LegendCallback listener)
    {
        // ダイアログ作成
        dialog = new Dialog(context, R.style.TransparencyProgressTheme);
        dialog.getWindow().setGravity(Gravity.TOP);

        // ダイアログを指定したY位置に表示する
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // With TOP gravity, y is the offset downward from the window's top edge.
        params.y = offsetY;
        this.offsetY = offsetY;
        dialog.getWindow().setAttributes(params);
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
     * 説明文表示レイヤーを設定する
     * @param isTag 表示モード別の説明文を使うか
     * @param viewMode 表示モード
     */
    public void setLegend(boolean isTag,MapViewMode viewMode)
    {
        int resourceId;
        // When isTag is false, the common layout is used whatever viewMode is. When isTag is true,
        // TRACE selects the trace layout and any other mode, null included, selects the dust
        // layout.
        if (isTag)
        {
            // ユーザー向けのマップモードで表示を切り替える
            if (viewMode == MapViewMode.TRACE)
            {
                // 軌跡表示
                resourceId = R.layout.dialog_legend_layout_trace;
            }
            else
            {
                // 軌跡表示以外
                resourceId = R.layout.dialog_legend_layout_dust;
            }
        }
        else
        {
            // 共通の説明文
            resourceId = R.layout.dialog_legend_layout;
        }
        // Each call replaces the content views, so the two listeners are rebound to the new views
        // every time.
        dialog.setContentView(resourceId);
        dialog.findViewById(R.id.Description2_link_map_guide).setOnClickListener(mapGuideListener);
        dialog.findViewById(R.id.legendLayout).setOnClickListener(legendClickListener);

    }

    /**
     * ダイアログを表示する
     */
    public void show()
    {
        dialog.show();
    }
}
