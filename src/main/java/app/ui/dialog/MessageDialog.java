/*
 * Provides a general-purpose message dialog on the shared rounded-corner layout, configured
 * through chainable setters and displayed with show(). The constructor finds each section of the
 * layout and hides it. The title, message, top, bottom and button setters each reveal their part
 * only when given non-null text, a non-null view or a non-zero layout id. show() reads the two
 * buttons' visibility to shape the button bar, then passes the dialog, the activity and the stored
 * dismiss listener to AppUtils.applyDialogEffect before displaying. Button setup and
 * setOnDismissListener therefore belong before show().
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zennolor.GRS830.R;

import app.util.AppLogger;
import app.util.AppUtils;

/**
 * 汎用的なメッセージダイアログを表示するクラス
 */
public class MessageDialog
{
    // クラス変数
    private final static String tag = "j0";

    // インスタンス変数
    private Dialog dialog;
    private Button positiveButton;
    private Button negativeButton;
    private TextView titleView;
    private TextView messageView;
    private ViewGroup topLayout;
    private ViewGroup bottomLayout;
    private View buttonBase;
    private View buttonSeparator;
    /**
     * Null when the constructor's context is not an Activity; getActivity returns it as it is.
     */
    private Activity activity;
    /**
     * Read only in show(), where it is passed to AppUtils.applyDialogEffect; a listener set after
     * show() is not picked up until show() runs again.
     */
    private DialogInterface.OnDismissListener dismissListener;

    /**
     * コンストラクタ
     * @param context ダイアログを表示するアクティビティのコンテキスト
     */
    public MessageDialog(Context context)
    {
        AppLogger.logVerbose(tag, "constructor START");

        // The cast is made only for an Activity context; otherwise activity stays null.
        if (context instanceof Activity)
        {
            activity = (Activity)context;
        }

        dialog = new Dialog(context, R.style.TransparencyProgressTheme);
        dialog.setContentView(R.layout.dialog_corners_radius_layout);

        // The back key cannot cancel by default; setCancelable can change this later.
        dialog.setCancelable(false);

        // Every section starts hidden, so only the parts set before show() appear.
        buttonBase = dialog.findViewById(R.id.buttonBase);
        buttonBase.setVisibility(View.GONE);
        buttonSeparator = dialog.findViewById(R.id.buttonSeparator);
        buttonSeparator.setVisibility(View.GONE);

        topLayout = dialog.findViewById(R.id.topLayout);
        topLayout.setVisibility(View.GONE);
        bottomLayout = dialog.findViewById(R.id.bottomLayout);
        bottomLayout.setVisibility(View.GONE);

        positiveButton = dialog.findViewById(R.id.positiveButton);
        positiveButton.setVisibility(View.GONE);
        negativeButton = dialog.findViewById(R.id.negativeButton);
        negativeButton.setVisibility(View.GONE);

        titleView = dialog.findViewById(R.id.title);
        titleView.setVisibility(View.GONE);
        messageView = dialog.findViewById(R.id.message);
        messageView.setVisibility(View.GONE);

        AppLogger.logVerbose(tag, "constructor END");
    }

    /**
     * ボタンの状態と内容を設定するメソッド
     * @param button 表示ボタン
     * @param text    ボタンに表示する文字列(nullの場合は非表示)
     * @param listener   ボタンが押下された時に呼び出すリスナー(nullを設定した場合は、このダイアログを閉じる処理のみ実行される)
     */
    private void setButton(Button button, String text, View.OnClickListener listener)
    {
        AppLogger.logVerbose(tag, "settingButton START");
        // Null text hides the button and clears its label. Non-null text shows it with the given
        // listener or, when listener is null, a MessageDismissClickListener that only calls
        // dismiss(). For example, setPositiveButton("OK") gives a button that just closes the
        // dialog.
        if (text != null)
        {
            button.setText(text);
            if (listener != null)
            {
                button.setOnClickListener(listener);
            }
            else
            {
                button.setOnClickListener(new MessageDismissClickListener(this));
            }
            button.setVisibility(View.VISIBLE);
        }
        else
        {
            button.setText("");
            button.setVisibility(View.GONE);
        }
    }

    /**
     * ダイアログを閉じる
     */
    public void dismiss()
    {
        // Guarded so that dismissing an already closed dialog does nothing.
        if (dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
        }
    }

    /**
     * ダイアログが表示されたアクティビティを取得する
     */
    public Activity getActivity()
    {
        return activity;
    }

    /**
     * メッセージのテキストを取得する
     * @return 取得結果
     */
    public String getMessage()
    {
        // Returns an empty string after setMessage(null), because that call clears the text.
        return messageView.getText().toString();
    }

    /**
     * ダイアログが表示されているかを取得する
     * @return ダイアログが表示されているかを示す論理値(表示状態の場合はtrue)
     */
    public boolean isShowing()
    {
        // A null dialog counts as not showing; each result is logged.
        boolean result = (dialog != null) && dialog.isShowing();
        AppLogger.logVerbose(tag, "isShowing result:" + result);
        return result;
    }

    /**
     * ボタンの下に表示されるレイアウトを設定する
     * @param layoutId レイアウトのレイアウトリソースId
     * @return メッセージダイアログのインスタンス
     */
    public MessageDialog setBottomLayoutResource(int layoutId)
    {
        AppLogger.logVerbose(tag,"setBottomLayoutResources START");
        // 下部レイアウトを一度クリア
        bottomLayout.removeAllViews();
        // A layoutId of 0 means no layout, so the cleared area stays empty and hidden. Any other
        // id is inflated against bottomLayout without attaching, so its XML layout params are
        // resolved for that parent, and is then added once.
        if (layoutId != 0)
        {
            // 画面追加処理
            LayoutInflater inflater = LayoutInflater.from(dialog.getContext());
            View view = inflater.inflate(layoutId,bottomLayout,false);
            bottomLayout.addView(view);
            // レイアウトを表示
            bottomLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            // 表示処理を行わない(非表示状態)
            bottomLayout.setVisibility(View.GONE);
        }
        AppLogger.logVerbose(tag,"setBottomLayoutResources END");
        return this;
    }

    /**
     * ボタンの下に表示される画面を設定する
     * @param bottomView 設定する画面定義のビュー
     * @return メッセージダイアログのインスタンス
     */
    public MessageDialog setBottomView(View bottomView)
    {
        AppLogger.logVerbose(tag,"setBottomView START");
        // 下部レイアウトを一度クリア
        bottomLayout.removeAllViews();
        // Same clear-then-add pattern as setBottomLayoutResource, but with a ready-made view; null
        // hides the area.
        if (bottomView != null)
        {
            // 画面追加処理
            bottomLayout.addView(bottomView);
            // レイアウトを表示
            bottomLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            // 表示処理を行わない(非表示状態)
            bottomLayout.setVisibility(View.GONE);
        }
        AppLogger.logVerbose(tag,"setBottomView END");
        return this;
    }

    /**
     * キャンセルを可能にする
     * @param value キャンセル可能にする場合はtrue、そうでない場合はfalse
     */
    public void setCancelable(boolean value)
    {
        // Unlike the chainable setters, this returns nothing and acts directly on the underlying
        // dialog, before or after show().
        dialog.setCancelable(value);
    }

    /**
     * メッセージを設定する
     * @param text メッセージに表示するテキスト(nullを設定すると、メッセージ自体を非表示)
     * @return メッセージダイアログのインスタンス
     */
    public MessageDialog setMessage(String text)
    {
        AppLogger.logVerbose(tag, "setMessage START");

        // Null clears and hides the message; any other string, an empty one included, is shown.
        if (text != null)
        {
            messageView.setText(text);
            messageView.setVisibility(View.VISIBLE);
        }
        else
        {
            messageView.setText("");
            messageView.setVisibility(View.GONE);
        }

        AppLogger.logVerbose(tag, "setMessage END");
        return this;
    }

    /**
     * メッセージを左寄せで表示する。
     */
    public void alignMessageLeft()
    {
        // Only the gravity changes; the text and visibility set by setMessage are kept.
        messageView.setGravity(Gravity.LEFT);
    }

    /**
     * ネガティブボタンを設定する
     * @param text ボタンに表示するテキスト(nullを設定すると非表示)
     * 備考:リスナーはデフォルト処理を使う。
     * @return メッセージダイアログのインスタンス
     */
    public MessageDialog setNegativeButton(String text)
    {
        // A null listener makes the button only dismiss the dialog.
        return setNegativeButtonWithListener(text, null);
    }

    /**
     * ネガティブボタンを設定する
     * @param text ボタンに表示するテキスト(nullを設定すると非表示)
     * @param listener ボタン押下時の処理(nullを設定すると、ダイアログを閉じる処理のみ実行する)
     * @return メッセージダイアログのインスタンス
     */
    public MessageDialog setNegativeButtonWithListener(String text, View.OnClickListener listener)
    {
        AppLogger.logVerbose(tag, "setNegativeButton START");

        // The visibility set here is what show() reads to decide the button bar layout.
        setButton(negativeButton, text, listener);

        AppLogger.logVerbose(tag, "setNegativeButton END");
        return this;
    }

    /**
     * ダイアログが閉じられた時のリスナーを設定する
     * @param listener ダイアログが閉じられた時のリスナー
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener)
    {
        dismissListener = listener;
    }

    /**
     * ポジティブボタンを設定する
     * @param text ボタンに表示するテキスト(nullを設定すると非表示)
     * @return メッセージダイアログのインスタンス
     * 備考:OnClickListenerはデフォルト処理を使う
     */
    public MessageDialog setPositiveButton(String text)
    {
        return setPositiveButtonWithListener(text, null);
    }

    /**
     * ポジティブボタンを設定する
     * @param text ボタンに表示するテキスト(nullを設定すると非表示)
     * @param listener ボタン押下時の処理(nullを設定すると、ダイアログを閉じる処理のみ実行する)
     * @return メッセージダイアログのインスタンス
     */
    public MessageDialog setPositiveButtonWithListener(String text, View.OnClickListener listener)
    {
        AppLogger.logVerbose(tag, "setPositiveButton START");

        setButton(positiveButton, text, listener);

        AppLogger.logVerbose(tag, "setPositiveButton END");
        return this;
    }

    /**
     * タイトルを設定する
     * （デフォルトで太字で設定する）
     * @param text タイトルに表示するテキスト(nullを設定すると、タイトル自体を非表示)
     * @return メッセージダイアログのインスタンス
     */
    public MessageDialog setTitle(String text)
    {
        return setTitleAndBold(text, true);
    }

    /**
     * タイトルを細字または太字で設定する
     * @param text タイトルに表示する文字列(nullを設定すると、タイトル自体を非表示)
     * @param bold trueを設定すると太字、falseを設定すると細字
     * @return MessageDialogのインスタンス
     */
    public MessageDialog setTitleAndBold(String text, boolean bold) {

        AppLogger.logVerbose(tag, "setTitle START");

        // Null hides the title. Otherwise it is shown in DEFAULT_BOLD when bold is true and in
        // DEFAULT when false; setTitle always passes true.
        if (text != null)
        {
            titleView.setText(text);
            titleView.setVisibility(View.VISIBLE);
            titleView.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
        else
        {
            titleView.setText("");
            titleView.setVisibility(View.GONE);
        }

        AppLogger.logVerbose(tag, "setTitle END");
        return this;
    }

    /**
     * テキストの上に表示される画面を設定する
     * @param layoutId レイアウトのレイアウトリソースId
     * @return メッセージダイアログのインスタンス
     */
    public MessageDialog setTopLayoutResource(int layoutId)
    {
        AppLogger.logVerbose(tag,"setTopLayoutResources START");
        // 上部レイアウトを一度クリア
        topLayout.removeAllViews();
        // Mirrors setBottomLayoutResource for the upper area. An id of 0 leaves it cleared and
        // hidden; any other id is inflated with topLayout as parent but not attached, then added.
        if (layoutId != 0)
        {
            // 画面追加処理
            LayoutInflater inflater = LayoutInflater.from(dialog.getContext());
            View view = inflater.inflate(layoutId,topLayout,false);
            topLayout.addView(view);
            // レイアウトを表示
            topLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            // 表示処理を行わない(非表示状態)
            topLayout.setVisibility(View.GONE);
        }
        AppLogger.logVerbose(tag,"setTopLayoutResources END");
        return this;
    }

    /**
     * テキストのすぐ上若しくは下に表示する画面を設定する
     * @param topView 表示するビュー
     * @return メッセージダイアログのインスタンス
     */
    public MessageDialog setTopView(View topView)
    {
        AppLogger.logVerbose(tag,"setTopView START");
        // 上部レイアウトを一度クリア
        topLayout.removeAllViews();
        // Clearing first means a later call replaces the earlier view instead of adding a second
        // one.
        if (topView != null)
        {
            // 画面追加処理
            topLayout.addView(topView);
            // レイアウトを表示
            topLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            // 表示処理を行わない(非表示状態)
            topLayout.setVisibility(View.GONE);
        }
        AppLogger.logVerbose(tag,"setTopView END");
        return this;
    }

    /**
     * ダイアログを表示する
     */
    public void show()
    {
        AppLogger.logVerbose(tag, "showDialog START");
        // Closing a dialog that is already up lets show() be called again to re-apply the current
        // settings.
        if (dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
        }
        // The button bar follows visibility. Both buttons visible gives a separator and left/right
        // corner backgrounds. Exactly one gives no separator and the full rounded-bottom
        // background to both. None hides the bar. For example, setPositiveButton("OK") alone gives
        // a single rounded button and no separator.
        if ((positiveButton.getVisibility() == View.VISIBLE) || (negativeButton.getVisibility() == View.VISIBLE))
        {
            buttonBase.setVisibility(View.VISIBLE);
            if ((positiveButton.getVisibility() == View.VISIBLE) && (negativeButton.getVisibility() == View.VISIBLE))
            {
                buttonSeparator.setVisibility(View.VISIBLE);
                positiveButton.setBackgroundResource(R.drawable.ripple_rectangle_rounded_bottom_left_corners);
                negativeButton.setBackgroundResource(R.drawable.ripple_rectangle_rounded_bottom_right_corners);
            }
            else
            {
                buttonSeparator.setVisibility(View.GONE);
                positiveButton.setBackgroundResource(R.drawable.ripple_rectangle_rounded_bottom_corners);
                negativeButton.setBackgroundResource(R.drawable.ripple_rectangle_rounded_bottom_corners);
            }
        }
        else
        {
            buttonBase.setVisibility(View.GONE);
        }
        if (dialog != null)
        {

            // activity may be null here; the stored dismiss listener is handed over at this point.
            AppUtils.applyDialogEffect(activity, dialog,dismissListener);
            dialog.show();
        }
        AppLogger.logVerbose(tag, "showDialog END");
    }
}
