/*
 * Shows a notice dialog whose title and message come from the string resource ids given to the
 * constructor. A tap anywhere on the notice layout closes it through NoticeDismissClickListener,
 * which uses the package-visible dialog field.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zennolor.GRS830.R;

/**
 * お知らせダイアログを表示するクラス
 */
public class NoticeDialog
{
    // インスタンス変数
    Dialog dialog;
    /**
     * Created during field initialisation, before the constructor body builds the dialog; it reads
     * the dialog field only when clicked.
     */
    private View.OnClickListener noticeClickListener = new NoticeDismissClickListener(this);

    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param resourceTitleId リソースのタイトル
     * @param resourceMessageId リソースのメッセージ
     */
    public NoticeDialog(Context context, int resourceTitleId,int resourceMessageId)
    {
        // ダイアログ作成
        dialog = new Dialog(context, R.style.TransparencyProgressTheme);
        dialog.setContentView(R.layout.dialog_notice);
        ((TextView)dialog.findViewById(R.id.noticeTxtTitle)).setText(resourceTitleId);
        ((TextView)dialog.findViewById(R.id.noticeTxt)).setText(resourceMessageId);
        dialog.findViewById(R.id.noticeLayout).setOnClickListener(noticeClickListener);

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
