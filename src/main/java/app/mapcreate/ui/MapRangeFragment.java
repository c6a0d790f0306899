/*
 * Lets the user set a map range as four distances (up, down, left and right) in four edit fields,
 * and keeps those fields in step with a rectangle drawn by MapRangeView in both directions.
 * Leaving a field or touching the background reparses all four fields, flags values above 30,
 * recolors the note and area text, and redraws the rectangle. A drag in the view arrives through
 * onMapRangeChanged, which writes scaled values back into the fields without redrawing. OK in
 * rangeDialog sends the four raw field strings to MapCreateActivity and switches screens.
 * onViewCreated must run first, since it looks up every view and creates both dialogs.
 */
package app.mapcreate.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.mapcreate.MapCreateActivity;
import com.zennolor.GRS830.activity.mapcreate.fragment.MapRangeView;

import java.util.Locale;

import app.area.BaseFragment;
import app.devicesetup.state.SetupStep;
import app.ui.dialog.MessageDialog;
import app.util.AppLogger;

/**
 * 地図範囲設定Fragment
 */
public class MapRangeFragment extends BaseFragment
        implements MapRangeChangeListener
{
    private static final String TAG = MapRangeFragment.class.getSimpleName();

    /** 親activity */
    Activity activity = null;
    /**
     * The inflated root stored by onCreateView; onViewCreated works from its own view parameter
     * instead.
     */
    View view = null;

    /** レイアウト */
    LinearLayout manualLayout = null;

    /**
     * The rectangle that the fields redraw; its drags come back through onMapRangeChanged.
     */
    private MapRangeView mapRangeView = null;

    EditText upEdit = null;
    /**
     * Field values as last parsed by updateRangeViews, with 0 for an empty field. Only that method
     * writes them, so they can lag behind the text until it runs.
     */
    int upValue = 0;
    EditText downEdit = null;
    int downValue = 0;
    EditText leftEdit = null;
    int leftValue = 0;
    EditText rightEdit = null;
    int rightValue = 0;

    private TextView totalFloorText = null;
    private TextView mapRangeNoteText = null;

    /**
     * Default colors captured in onViewCreated before any recoloring, so updateRangeViews can
     * restore them when values return to range.
     */
    private int totalFloorColor = 0;
    private int noteTextColor = 0;

    /**
     * ダイアログ
     */
    public MessageDialog rangeDialog = null;
    /**
     * Shared by showRangeInvalidDialog and showRangeErrorDialog. Each call replaces its layout and
     * button, so the most recent call decides what it shows.
     */
    public MessageDialog rangeErrorDialog = null;

    /**
     * 設定不可ダイアログを表示する
     */
    final void showRangeInvalidDialog()
    {
        // Nothing is shown when isAdded() is false.
        if (isAdded())
        {
            // ダイアログのレイアウトを読み込む
            rangeErrorDialog.setBottomLayoutResource(R.layout.dialog_reg_map_range_invalid);

            // ボタン表示位置・イベント設定
            rangeErrorDialog.setPositiveButtonWithListener(getString(R.string.btnGoBack),
                    v -> onRangeDialogGoBack(v));

            // 表示
            rangeErrorDialog.show();
        }
    }

    /**
     * ダイアログを表示する
     */
    final void showRangeDialog()
    {
        // getString needs an attached activity, so nothing is shown while the fragment is
        // detached.
        if (isAdded())
        {
            // ダイアログのレイアウトを読み込む
            rangeDialog.setBottomLayoutResource(R.layout.dialog_reg_map_range);

            // ボタン表示位置・イベント設定
            rangeDialog.setPositiveButtonWithListener(getString(R.string.btnCancel),
                    v -> onRangeCancel(v));

            // Cancel is placed in the positive slot and OK in the negative slot; the labels, not
            // the slot names, match the handlers.
            rangeDialog.setNegativeButtonWithListener(getString(R.string.btnOk),
                    v -> onRangeOk(v));

            // 表示
            rangeDialog.show();
        }
    }

    /**
     * エラーダイアログを表示する
     */
    final void showRangeErrorDialog()
    {
        // Reuses the rangeErrorDialog object from showRangeInvalidDialog with a different layout;
        // both back handlers only dismiss it.
        if (isAdded())
        {
            // ダイアログのレイアウトを読み込む
            rangeErrorDialog.setBottomLayoutResource(R.layout.dialog_reg_map_range_error);

            // ボタン表示位置・イベント設定
            rangeErrorDialog.setPositiveButtonWithListener(getString(R.string.btnGoBack),
                    v -> onRangeErrorGoBack(v));

            // 表示
            rangeErrorDialog.show();
        }
    }


    /** キーボードを隠すメソッド */
    private void hideKeyboard( View vw )
    {
        Activity act = this.getActivity();

        Context context = this.getActivity();
        // The keyboard is hidden only when vw is non-null and an input method is currently
        // accepting text. Focus then moves to manualLayout, away from the edit field.
        InputMethodManager myImm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        if ( vw != null && myImm != null && myImm.isAcceptingText() )
        {
            myImm.hideSoftInputFromWindow(vw.getWindowToken(), 0);
            manualLayout.requestFocus();
        }
    }


    /**
     * Reparses all four fields into the value fields and gives any field above 30 the invalid
     * background. It turns the note red if any value exceeds 30, then shows the area. With
     * fLiveDraw it also redraws the rectangle.
     */
    private void updateRangeViews(boolean fLiveDraw)
    {
        // 「上」の数値と背景色を更新
        if (!upEdit.getText().toString().isEmpty()) {
            // Only empty text is mapped to 0. Any other text goes straight to parseInt, which
            // throws NumberFormatException if it is not a decimal int.
            upValue = Integer.parseInt(upEdit.getText().toString());
        }
        else {
            upValue = 0;
        }
        // Exactly 30 keeps the normal background; 31 and above get the invalid one.
        if (upValue > 30){
            upEdit.setBackground(getResources().getDrawable(R.drawable.edittext_rounded_invalid));
        }
        else {
            upEdit.setBackground(getResources().getDrawable(R.drawable.edittext_rounded));
        }

        // 「下」の数値と背景色を更新
        if (!downEdit.getText().toString().isEmpty()) {
            downValue = Integer.parseInt(downEdit.getText().toString());
        }
        else {
            downValue = 0;
        }
        if (downValue > 30){
            downEdit.setBackground(getResources().getDrawable(R.drawable.edittext_rounded_invalid));
        }
        else {
            downEdit.setBackground(getResources().getDrawable(R.drawable.edittext_rounded));
        }

        // 「左」の数値と背景色を更新
        if (!leftEdit.getText().toString().isEmpty()) {
            leftValue = Integer.parseInt(leftEdit.getText().toString());
        }
        else {
            leftValue = 0;
        }
        if (leftValue > 30){
            leftEdit.setBackground(getResources().getDrawable(R.drawable.edittext_rounded_invalid));
        }
        else {
            leftEdit.setBackground(getResources().getDrawable(R.drawable.edittext_rounded));
        }

        // 「右」の数値と背景色を更新
        if (!rightEdit.getText().toString().isEmpty()) {
            rightValue = Integer.parseInt(rightEdit.getText().toString());
        }
        else {
            rightValue = 0;
        }
        if (rightValue > 30){
            rightEdit.setBackground(getResources().getDrawable(R.drawable.edittext_rounded_invalid));
        }
        else {
            rightEdit.setBackground(getResources().getDrawable(R.drawable.edittext_rounded));
        }

        // 下部注意書き文字色を更新
        if (upValue > 30 || downValue > 30 || leftValue > 30 || rightValue > 30){
            mapRangeNoteText.setTextColor(getResources().getColor(R.color.red));
        }
        else {
            mapRangeNoteText.setTextColor(noteTextColor);
        }

        // 広さを更新して文字列と文字色で表現
        float iCentroid = 300;
        // Area is (up + down) times (left + right). For example, up 5, down 3, left 4 and right 6
        // give 8 × 10 = 80, shown as 80㎡.
        int totalFloor = (upValue+downValue) * (leftValue+rightValue);
        String strMapTotalFloor = getString(R.string.mapTotalFloor) + " " + totalFloor + "㎡";
        totalFloorText.setText(strMapTotalFloor);

        // 200㎡を超える場合は文字色を変化
        if (totalFloor > 200){
            // Exactly 200 keeps the default color; 201 and above turn red.
            totalFloorText.setTextColor(getResources().getColor(R.color.red));
        }
        else {
            totalFloorText.setTextColor(totalFloorColor);
        }

        // The rectangle is centered at 300, with 10 view units per field unit. For example, up 5,
        // down 3, left 4 and right 6 give setTargetRange(260, 250, 360, 330). setRangeValues
        // passes false because its values came from the view itself.
        if (fLiveDraw)
        {
            // 範囲の表示を更新する
            mapRangeView.setTargetRange(iCentroid - leftValue * 10, iCentroid - upValue * 10,
                    iCentroid + rightValue * 10, iCentroid + downValue * 10);
        }
    }

    /**
     * View units become field units by integer division by 10, which drops the remainder; for
     * example, a drag reporting left 47 writes 4. Writing the text does not refresh the value
     * fields until updateRangeViews parses them.
     */
    private void setRangeValues(int left, int right, int up, int down)
    {
        leftEdit.setText(String.format(Locale.US, "%d", left / 10));
        rightEdit.setText(String.format(Locale.US, "%d", right / 10));
        upEdit.setText(String.format(Locale.US, "%d", up / 10));
        downEdit.setText(String.format(Locale.US, "%d", down / 10));

        // 背景色と文言を更新する
        updateRangeViews(false);
    }

    /**
     * For DONE, the keyboard is hidden and true consumes the action. Any other action returns
     * false so default handling continues.
     */
    private boolean onUpEditorAction(TextView view, int actionId, KeyEvent event)
    {
        if (actionId == EditorInfo.IME_ACTION_DONE)
        {
            // キーボードを隠す
            hideKeyboard(view);
            return true;
        }

        return false;
    }

    /**
     * hasFocus is not checked, so this runs both when the field gains focus and when it loses it.
     * Each time, it sets display mode and redraws from all four fields.
     */
    private void onUpFocusChange(View view, boolean hasFocus)
    {
        mapRangeView.setModeMapRangeArea(MapRangeMode.DISPLAY);

        updateRangeViews(true);
    }

    private boolean onDownEditorAction(TextView view, int actionId, KeyEvent event)
    {
        if (actionId == EditorInfo.IME_ACTION_DONE)
        {
            // キーボードを隠す
            hideKeyboard(view);
            return true;
        }

        return false;
    }

    private void onDownFocusChange(View view, boolean hasFocus)
    {
        mapRangeView.setModeMapRangeArea(MapRangeMode.DISPLAY);

        updateRangeViews(true);
    }

    private boolean onLeftEditorAction(TextView view, int actionId, KeyEvent event)
    {
        if (actionId == EditorInfo.IME_ACTION_DONE)
        {
            // キーボードを隠す
            hideKeyboard(view);
            return true;
        }

        return false;
    }

    private void onLeftFocusChange(View view, boolean hasFocus)
    {
        mapRangeView.setModeMapRangeArea(MapRangeMode.DISPLAY);

        updateRangeViews(true);
    }

    private boolean onRightEditorAction(TextView view, int actionId, KeyEvent event)
    {
        if (actionId == EditorInfo.IME_ACTION_DONE)
        {
            // キーボードを隠す
            hideKeyboard(view);
            return true;
        }

        return false;
    }

    private void onRightFocusChange(View view, boolean hasFocus)
    {
        mapRangeView.setModeMapRangeArea(MapRangeMode.DISPLAY);

        updateRangeViews(true);
    }

    /// レイアウトの編集欄以外を押したらキーボード閉じる
    private boolean onRangeTouch(View view, MotionEvent me)
    {
        // Every touch event reaching the root view runs this, including moves after the first, so
        // the redraw repeats throughout a gesture.
        mapRangeView.setModeMapRangeArea(MapRangeMode.DISPLAY);

        hideKeyboard(view);

        updateRangeViews(true);

        //trueを返すとイベント消費
        return true;
    }


    /**
     * エラーダイアログの「戻る」を処理する
     * @param view View
     */
    private void onRangeDialogGoBack(View view)
    {
        rangeErrorDialog.dismiss();
    }

    /**
     * 「キャンセル」処理
     * @param view View
     */
    private void onRangeCancel(View view)
    {
        // ダイアログを閉じる
        rangeDialog.dismiss();
    }

    /**
     * 「OK」処理
     * @param view View
     */
    private void onRangeOk(View view)
    {
        Activity activity = this.getActivity();
        // With any other host, nothing happens and the dialog stays open. The raw field text is
        // sent rather than the parsed values, so an empty field goes as an empty line; for
        // example, 5, 3, 4 and 6 send "5\n3\n4\n6".
        if (activity instanceof MapCreateActivity)
        {
            // 地図作成画面へ通知
            // 送付データを「"\n"」区切りで渡す（上、下、左、右の順）
            String sRegMapData = upEdit.getText().toString() + "\n"
                               + downEdit.getText().toString() + "\n"
                               + leftEdit.getText().toString() + "\n"
                               + rightEdit.getText().toString();
            ((MapCreateActivity) activity).requestMapRange(sRegMapData);

            // ダイアログを閉じる
            rangeDialog.dismiss();

            // 画面遷移
            ((MapCreateActivity) activity).switchFragment(18);
        }
    }

    /**
     * エラーダイアログの「戻る」を処理する
     * @param view View
     */
    private void onRangeErrorGoBack(View view)
    {
        rangeErrorDialog.dismiss();
    }

    @Override
    public void onResume()
    {
        AppLogger.logVerbose(TAG, "onResume START");

        // Unlike onRangeOk, this cast is not checked, so the fragment assumes MapCreateActivity is
        // its host.
        super.onResume();

        // activity is set in onViewCreated, which runs before onResume. Screen 1 is shown only
        // while the setup step is NONE.
        if ( ((MapCreateActivity)activity).getSetupStep() == SetupStep.NONE)
        {
            ((MapCreateActivity)activity).goToFragment(1);
        }

        AppLogger.logVerbose(TAG, "onResume END");
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        AppLogger.logVerbose(TAG, "onViewCreated START");

        super.onViewCreated(view, savedInstanceState);
        // Kept for onResume and onMapRangeChanged. The drag listener is registered below, after
        // this assignment.
        activity = this.getActivity();

        manualLayout = view.findViewById(R.id.manual_layout);

        // 実体を初期化
        rangeDialog = new MessageDialog(this.activity);         // 通常のダイアログ
        // Both dialogs exist before any button or handler can run, and the show methods use them
        // directly.
        rangeErrorDialog = new MessageDialog(this.activity);    // エラーダイアログ

        // 注意書きの文字色
        mapRangeNoteText =  view.findViewById(R.id.mapRangeNoteText);
        // Read before updateRangeViews can recolor the note, so this is the layout's own color.
        noteTextColor = mapRangeNoteText.getCurrentTextColor();     // デフォルトを取得

        // レイアウト設定
        view.findViewById(R.id.buttonRegMapRange)
                .setOnClickListener(new MapRangeConfirmListener(this));

        mapRangeView = view.findViewById(R.id.mapRangeView);
        // Registers this fragment as the drag listener, so drags in the view reach
        // onMapRangeChanged.
        mapRangeView.setOnDragRangeEventListener(this);

        upEdit =  view.findViewById(R.id.mapRangeUp);

        upEdit.setOnEditorActionListener((view_, actionId, event) -> MapRangeFragment.this.onUpEditorAction(view_, actionId, event));
        upEdit.setOnFocusChangeListener((view_, hasFocus) -> MapRangeFragment.this.onUpFocusChange(view_, hasFocus));

        downEdit =  view.findViewById(R.id.mapRangeDown);

        downEdit.setOnEditorActionListener((view_, actionId, event) -> MapRangeFragment.this.onDownEditorAction(view_, actionId, event));
        downEdit.setOnFocusChangeListener((view_, hasFocus) -> MapRangeFragment.this.onDownFocusChange(view_, hasFocus));

        leftEdit =  view.findViewById(R.id.mapRangeLeft);

        leftEdit.setOnEditorActionListener((view_, actionId, event) -> MapRangeFragment.this.onLeftEditorAction(view_, actionId, event));
        leftEdit.setOnFocusChangeListener((view_, hasFocus) -> MapRangeFragment.this.onLeftFocusChange(view_, hasFocus));

        rightEdit =  view.findViewById(R.id.mapRangeRight);

        rightEdit.setOnEditorActionListener((view_, actionId, event) -> MapRangeFragment.this.onRightEditorAction(view_, actionId, event));
        rightEdit.setOnFocusChangeListener((view_, hasFocus) -> MapRangeFragment.this.onRightFocusChange(view_, hasFocus));

        totalFloorText =  view.findViewById(R.id.mapTotalFloor);
        // デフォルトを取得
        totalFloorColor = totalFloorText.getCurrentTextColor();

        // Touches on the background land here; touches taken by child views, such as the edit
        // fields, do not.
        view.setOnTouchListener((view_, event) -> MapRangeFragment.this.onRangeTouch(view_, event));

        AppLogger.logVerbose(TAG, "onViewCreated END");
    }


    @SuppressLint("DefaultLocale")
    @Override
    public void onMapRangeChanged(int left, int right, int up, int down)
    {
        // runOnUiThread runs the update at once when already on the UI thread and queues it
        // otherwise, so the fields are only touched on the UI thread.
        activity.runOnUiThread(() ->
        {
            setRangeValues(left, right, up, down);
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        AppLogger.logVerbose(TAG, "onCreateView START");

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view = inflater.inflate(R.layout.fragment_mapcreate_map_range, container, false);

        AppLogger.logVerbose(TAG, "onCreateView END");

        return view;
    }

}
