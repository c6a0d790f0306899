/*
 * Shows a two-page swipeable help dialog built on the shared rounded-corner dialog layout. The
 * constructor hides the layout's sections, then inflates a pager with tabs and previous/next
 * buttons and places it in the top area. Page changes and button taps are handled by separate
 * listener classes that reach back into this object's package-visible activity, viewPager, adapter
 * and button fields. show() wires those listeners and shapes the button bar from which buttons are
 * visible at that moment, so setPositiveButton must be called before show() for the bar to appear.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.zennolor.GRS830.R;

import java.util.ArrayList;
import java.util.List;

import app.util.AppLogger;
import app.util.AppUtils;
import app.ui.caution.CautionPage;
import app.ui.caution.CautionPagerAdapter;

/**
 * 操作説明ダイアログを表示するクラス
 */
public class HelpDialog
{
    // クラス変数
    private final static String tag = "f0";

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
    private DialogInterface.OnDismissListener dismissListener;
    /**
     * Null when the constructor's context is not an Activity; HelpPageChangeListener reads its
     * title strings through this field.
     */
    Activity activity;
    /**
     * Package-visible so the page-change and previous/next listeners can read and move the current
     * page.
     */
    ViewPager2 viewPager;
    private TabLayout tabLayout;
    Button previousButton;
    Button nextButton;
    /**
     * Its item count is the upper bound for NextPageClickListener's forward step.
     */
    CautionPagerAdapter adapter;
    /**
     * Kept so show() can unregister the previous callback before it registers a new one.
     */
    private ViewPager2.OnPageChangeCallback pageChangeCallback;

    /**
     * コンストラクタ
     * @param context ダイアログを表示するアクティビティのコンテキスト
     */
    public HelpDialog(Context context)
    {
        AppLogger.logVerbose(tag, "constructor START");

        // The cast is made only for an Activity context; any other context leaves activity null.
        if (context instanceof Activity)
        {
            activity = (Activity)context;
        }

        dialog = new Dialog(context, R.style.TransparencyProgressTheme);
        dialog.setContentView(R.layout.dialog_corners_radius_layout);

        // The back key cannot cancel the dialog; closing goes through dismiss() or a button
        // listener.
        dialog.setCancelable(false);

        // Every section starts hidden, so only what the constructor and the setters reveal is
        // shown.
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

        // Inflated with no parent, so the XML root's layout attributes are not applied; addView in
        // setTopView gives it topLayout's default layout params.
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_mapcreate_swipe_layout, null);

        // チュートリアルページを表示用設定(ViewPager2,CautionPagerAdapter)
        viewPager = root.findViewById(R.id.view_pager);
        tabLayout = root.findViewById(R.id.tab_layout);

        previousButton = root.findViewById(R.id.button_previous);
        nextButton = root.findViewById(R.id.button_next);
        // Two pages. HelpPageChangeListener treats position 0 as the first page and every other
        // position as the second.
        List<CautionPage> items = new ArrayList<>();
        items.add(new CautionPage(R.string.dialog_help_1, R.drawable.dialog_help_map));
        items.add(new CautionPage(R.string.dialog_help_2, R.drawable.dialog_help_remocon));

        adapter = new CautionPagerAdapter(items);
        viewPager.setAdapter(adapter);
        // The mediator links the tabs to the pages; HelpTabConfigurator leaves each tab
        // unconfigured.
        new TabLayoutMediator(tabLayout, viewPager, new HelpTabConfigurator(this)).attach();
        // Because root is non-null, this also makes topLayout visible.
        setTopView(root);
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
        // Null text hides the button and clears its label. Otherwise the label is set and the
        // button shown. A null listener is replaced by a HelpDismissClickListener that just calls
        // dismiss(), so a shown button always does something.
        if (text != null)
        {
            button.setText(text);
            if (listener != null)
            {
                button.setOnClickListener(listener);
            }
            else
            {
                button.setOnClickListener(new HelpDismissClickListener(this));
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
        // Guarded so that a call when the dialog is already closed does nothing.
        if (dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
        }
    }

    /**
     * ポジティブボタンを設定する
     * @param text ボタンに表示するテキスト(nullを設定すると非表示)
     * @param listener ボタン押下時の処理(nullを設定すると、ダイアログを閉じる処理のみ実行する)
     * @return メッセージダイアログのインスタンス
     */
    public HelpDialog setPositiveButton(String text, View.OnClickListener listener)
    {
        AppLogger.logVerbose(tag, "setPositiveButton START");

        // The visibility set here is what show() later reads to lay out the button bar.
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
    public HelpDialog setTitle(String text)
    {
        return setTitleAndBold(text, true);
    }

    /**
     * タイトルを細字または太字で設定する
     * @param text タイトルに表示する文字列(nullを設定すると、タイトル自体を非表示)
     * @param bold trueを設定すると太字、falseを設定すると細字
     * @return HelpDialogのインスタンス
     */
    public HelpDialog setTitleAndBold(String text, boolean bold) {

        AppLogger.logVerbose(tag, "setTitle START");

        // Null clears and hides the title. Any other string is shown, in DEFAULT_BOLD when bold is
        // true and in DEFAULT otherwise.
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
     * テキストのすぐ上若しくは下に表示する画面を設定する
     * @param view 画面の要素
     * @return HelpDialogのインスタンス
     */
    public HelpDialog setTopView(View view)
    {
        AppLogger.logVerbose(tag,"setTopView START");

        // 上部レイアウトを一度クリア
        topLayout.removeAllViews();
        // The area was just cleared, so null leaves it empty and hidden, and any view replaces
        // whatever was there before.
        if (view != null)
        {
            // 画面追加処理
            topLayout.addView(view);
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
        // A dialog already on screen is closed first, so show() can be called again to re-display
        // it with the current settings.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The button bar follows button visibility. Both buttons visible gives a separator and
        // left/right corner backgrounds. Exactly one gives the full rounded-bottom background to
        // both and no separator. None hides the bar.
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
        // Unregistering the earlier callback keeps repeated show() calls from stacking page-change
        // handlers on the same pager.
        if (pageChangeCallback != null)
        {
            viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
        }
        pageChangeCallback = new HelpPageChangeListener(this);
        viewPager.registerOnPageChangeCallback(pageChangeCallback);
        // setOnClickListener replaces any listener set by an earlier show().
        previousButton.setOnClickListener(new PreviousPageClickListener(this));
        nextButton.setOnClickListener(new NextPageClickListener(this));
        if (dialog != null)
        {
            // activity may be null here. This runs before dialog.show(), so whatever
            // applyDialogEffect configures is in place when the dialog appears.
            AppUtils.applyDialogEffect(activity, dialog,dismissListener);
            dialog.show();
        }
        AppLogger.logVerbose(tag, "showDialog END");
    }
}
