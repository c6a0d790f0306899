/*
 * Builds and shows the cleaning-mode selection dialog, choosing which mode buttons appear from
 * AppSettings.isCarefulModel. A careful model gets only the careful button. Other models get the
 * area, thorough and easy buttons, and the careful area is hidden. Each wired mode button gets a
 * listener that dismisses the dialog and reports a mode value to the one callback passed in; the
 * close button only dismisses.
 */
package app.ui.cleaning;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.zennolor.GRS830.R;

import app.model.AppSettings;
import app.util.AppLogger;

/**
 * おそうじモード選択ダイアログを表示するクラス
 */
public class CleaningModeDialog
{
    // クラス変数
    private static final String tag = "g";

    /**
     * ダイアログ作成処理
     * @param context ダイアログを表示するアクティビティのコンテキスト
     * @param callback おそうじモード選択ダイアログの通知コールバック
     * @return ダイアログ
     */
    public Dialog createDialog(Context context,final CleaningModeCallback callback)
    {
        AppLogger.logVerbose(tag,"onCreate START");
        final Dialog dialog = new Dialog(context, R.style.TransparencyProgressTheme);
        // キャンセル不可能にして、キー入力を抑制する
        dialog.setContentView(R.layout.dialog_select_cleaningmode);
        dialog.setCancelable(false);

        // ダイアログの外側タッチで閉じられるようにする
        dialog.setCanceledOnTouchOutside(true);

        // どの清掃モード選択ボタンを非表示にするか分ける
        if (AppSettings.isCarefulModel(context))
        {
            // Only the careful button's listener is set here; the three other button areas are
            // hidden so they cannot be tapped.
            dialog.findViewById(R.id.btn_Select_Careful_Mode).setOnClickListener(new CarefulModeClickListener(dialog,callback));
            dialog.findViewById(R.id.AreaButtonArea).setVisibility(View.GONE);
            dialog.findViewById(R.id.ThoroughButtonArea).setVisibility(View.GONE);
            dialog.findViewById(R.id.EasyButtonArea).setVisibility(View.GONE);
        }
        else
        {
            dialog.findViewById(R.id.btn_Select_Area_Mode).setOnClickListener(new AreaModeClickListener(dialog,callback));

            dialog.findViewById(R.id.btn_Select_Thorough_Mode).setOnClickListener(new ThoroughModeClickListener(dialog,callback));

            dialog.findViewById(R.id.btn_Select_Easy_Mode).setOnClickListener(new EasyModeClickListener(dialog,callback));
            dialog.findViewById(R.id.CarefulButtonArea).setVisibility(View.GONE);
        }

        // ×ボタン
        dialog.findViewById(R.id.closeButton).setOnClickListener(new CloseClickListener(dialog));

        // The dialog is already on screen when it is returned, so the caller holds a live dialog
        // it can dismiss.
        dialog.show();
        AppLogger.logVerbose(tag,"onCreate END");
        return dialog;
    }
}
