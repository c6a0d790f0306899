/*
 * Edits one schedule. onCreateView inflates the layout and wires the on/off switch, start-time
 * picker, cleaning-mode list and OK button to listener objects that report to the host
 * ScheduleEditListener. It also narrows the minute picker to 10-minute steps and builds the mode
 * adapter. The host pushes data in through showSchedule, setCleaningMode and setEditMask, which
 * use views assigned in onCreateView, so that method must have run first. The listener classes
 * read listener, cleaningModeList and timeChangedListener directly. The picker holds minutes as
 * tenths, so value 3 means 30 minutes.
 */
package app.schedule.ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

import com.zennolor.GRS830.R;

import app.map.data.ScheduleData;
import app.exception.ScheduleUtil;
import app.util.AppLogger;

import java.util.Calendar;
import java.util.Locale;

public class ScheduleEditFragment extends Fragment {

    /** ログ用タグ */
    private static final String TAG = ScheduleEditFragment.class.getSimpleName();

    /** スケジュール起動/停止スイッチ */
    private Switch scheduleSwitch;

    /** 掃除開始時間のセレクター */
    private TimePicker startTimePicker;

    /** 掃除モードのセレクター */
    ListView cleaningModeList;

    /** 掃除モードを表示するためのアダプタ */
    private CleaningModeAdapter cleaningModeAdapter;

    /** OKボタン */
    private Button okButton;

    /** スケジュール編集不可の時のマスク */
    private View editMaskView;

    /**
     * Set in onAttach only when the context implements ScheduleEditListener, and cleared in onDetach. Every
     * listener class checks it for null.
     */
    ScheduleEditListener listener;

    /** スケジュール起動/停止切替のリスナー */
    private CompoundButton.OnCheckedChangeListener switchListener = new ScheduleSwitchListener(this);

    /** TimePickerの時間変更イベントリスナー */
    TimePicker.OnTimeChangedListener timeChangedListener = new ScheduleTimeListener(this);

    /** 掃除モード選択リスナー*/
    private AdapterView.OnItemClickListener itemClickListener = new CleaningModeClickListener(this);

    /** OKボタンのリスナー */
    private View.OnClickListener clickListener = new ScheduleOkClickListener(this);

    /**
     * TimePickerで設定可能な分数（＝値リストの数）
     */
    private static final int NUMBER_MINUTES = 6;

    /**
     * 時刻の分をTimePickerの分の値に変換します.<br>
     * パネルでは10分刻みで表示するため、10で割った値を返します。
     * @param minute 分
     * @return TimePickerの分の値
     */
    private int toPickerMinute(int minute) {
        // Integer division drops minutes off a 10-minute step: 45 gives picker value 4, shown as
        // "40".
        return minute / 10;
    }

    /**
     * TimePickerの分の値を時刻の分に変換します。<br>
     * パネルでは10分刻みで表示するため、10倍した値を返します。
     * @param minute TimePickerの分の値
     * @return 分
     */
    final int fromPickerMinute(int minute) {
        // This inverts toPickerMinute only for multiples of 10. Picker value 4 gives 40, so a
        // stored 45 comes back as 40.
        return minute * 10;
    }

    /**
     * 開始時間のパネルで選択する分の値リストを作成します。
     * @return TimePickerで選択可能な分配列
     */
    private String[] getMinutesValues() {
        AppLogger.logVerbose(TAG, "getMinutesValue START");

        // Six labels cover 0 to 50 minutes. Index i is the picker value and its label is i*10, so
        // index 3 shows "30".
        String[] values = new String[NUMBER_MINUTES];
        for (int i = 0; i < NUMBER_MINUTES; ++i) {
            // A fixed locale keeps the zero-padded labels independent of the device locale.
            values[i] = String.format(Locale.JAPAN, "%02d", i * 10);
        }

        AppLogger.logVerbose(TAG, "getMinutesValue END");
        return values;
    }

    /**
     * スタート時刻パネルの分選択をカスタマイズします。
     * この実装では10分刻みにしています。
     */
    private void setupMinutePicker() {
        // The 24-hour view makes hours run 0 to 23, matching the HOUR_OF_DAY values that
        // showSchedule sets.
        TimePicker tp = (TimePicker)startTimePicker;
        tp.setIs24HourView(Boolean.TRUE);
        // 掃除時間は10分刻み表示とするためにTimepickerのパネルをカスタマイズします
        try {
            // Finds the platform's minute NumberPicker by its system resource name. If it is
            // absent or of another type, the cast or a call below throws, and the catch leaves the
            // picker as it was.
            NumberPicker minuteSpinner = (NumberPicker) tp.findViewById(Resources
                    .getSystem().getIdentifier("minute", "id", "android"));
            String[] values = getMinutesValues();
            // The range is narrowed to 0..5 before setDisplayedValues, because NumberPicker
            // rejects a displayed-values array shorter than the current range. Passing the six
            // labels while the maximum is still 59 would throw.
            minuteSpinner.setMaxValue(values.length - 1);
            minuteSpinner.setMinValue(0);
            minuteSpinner.setDisplayedValues(values);
            // Each spinner change is then reported through timeChangedListener with the current
            // hour and picker minute.
            minuteSpinner.setOnValueChangedListener(
                    new MinutePickerListener(this, tp));
        }
        catch (Exception e) {
            // カスタマイズできない場合はログ出力のみ行います。
            AppLogger.logError(TAG, e);
        }
    }

    /**
     * Viewが生成された後のイベントハンドラ
     *
     * @param view               生成されたView
     * @param savedInstanceState Bundle savedInstanceState
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host is not told when listener is null, that is, before attach or when the host does
        // not implement ScheduleEditListener.
        if (listener != null) {
            listener.onViewCreated(savedInstanceState);
        }
    }

    /** スケジュール起動/停止切り替えのListenerのON/OFFを切替 */
    public void setSwitchListenerEnabled(boolean enabled) {
        // Before onCreateView the switch is null and this does nothing. Turning the listener off
        // lets the host call showSchedule, which sets the switch, without onScheduleSwitched
        // firing back.
        if (scheduleSwitch != null) {
            scheduleSwitch.setOnCheckedChangeListener(enabled ? switchListener : null);
        }
    }

    /** 掃除モード変更 */
    public void setCleaningMode(int mode) {
        // Needs onCreateView to have run, because the adapter is created there.
        cleaningModeAdapter.setSelectedMode(mode);
        // Redraws the rows so the check mark moves to the row with the new mode.
        cleaningModeAdapter.notifyDataSetChanged();
    }

    /**
     * スケジュール情報の表示を更新します。
     */
    public void showSchedule(ScheduleData scheduleData) {
        boolean editable;
        AppLogger.logVerbose(TAG, "refreshView scheduleData:" + scheduleData);
        // A null schedule leaves every view as it was.
        if (scheduleData == null) {
            AppLogger.logVerbose(TAG, "refreshView return. Invalid parameter.");
            return;
        }

        // スケジュール起動/停止
        if (ScheduleUtil.isValidSchedule(scheduleData)) {
            // A valid schedule turns the switch on and unlocks editing; any other turns it off and
            // masks the form. While the switch listener is attached, setChecked reports to the
            // host whenever the checked state actually changes.
            editable = true;
            scheduleSwitch.setChecked(true);
        }
        else {
            editable = false;
            scheduleSwitch.setChecked(false);
        }
        setEditMask(!editable);

        // 開始時刻
        Calendar cal = ScheduleUtil.getStartTimeDate(scheduleData);
        // The hour goes in unchanged and the minute goes through toPickerMinute, so 7:30 sets hour
        // 7 and picker value 3.
        if (cal != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                startTimePicker.setHour(cal.get(Calendar.HOUR_OF_DAY));
                startTimePicker.setMinute(toPickerMinute(cal.get(Calendar.MINUTE)));
            }
            else {
                startTimePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
                startTimePicker.setCurrentMinute(toPickerMinute(cal.get(Calendar.MINUTE)));
            }
        }
        else {
            // 開始時刻がない場合
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Without a start time the picker shows 00:00.
                startTimePicker.setHour(0);
                startTimePicker.setMinute(toPickerMinute(0));
            }
            else {
                startTimePicker.setCurrentHour(0);
                startTimePicker.setCurrentMinute(toPickerMinute(0));
            }
        }

        // 掃除モード
        setCleaningMode(ScheduleUtil.getCleaningMode(scheduleData));
}

    /**
     * 編集フォーム上にマスクをかけるか否かを切り替えます。スケジュール基本設定フォーム
     * の編集可否の状態を切り替えます。
     *
     * @param isMaskingEntire true:マスクを有効化 false:マスクを無効化
     */
    public void setEditMask(boolean isMaskingEntire) {
        AppLogger.logVerbose(TAG, "setEditMask mask:" + isMaskingEntire);

        // 編集マスク領域の表示/非表示を切り替えます(有効/無効と逆の関係です)
        editMaskView.setVisibility(isMaskingEntire == true ? View.VISIBLE : View.GONE);
        // A mask disables the time picker and the mode list. The switch and OK button are not
        // touched, so they stay usable either way.
        startTimePicker.setEnabled(isMaskingEntire == true ? false : true);
        cleaningModeList.setEnabled(isMaskingEntire == true ? false : true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that does not implement ScheduleEditListener leaves listener null, and every
        // callback is then dropped.
        if (context instanceof ScheduleEditListener) {
            listener = (ScheduleEditListener) context;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onCreateView START.");

        View view = inflater.inflate(R.layout.fragment_schedule_edit, container, false);

        // The results are used without null checks, so the layout must contain all five IDs.
        scheduleSwitch = (Switch) view.findViewById(R.id.switchScheduleOnOff);
        startTimePicker = (TimePicker) view.findViewById(R.id.timePickerStartTime);
        cleaningModeList = (ListView) view.findViewById(R.id.cleaningModeList);
        okButton = (Button) view.findViewById(R.id.buttonOK);
        editMaskView = (View) view.findViewById(R.id.edit_mask_overlay);

        scheduleSwitch.setOnCheckedChangeListener(switchListener);
        startTimePicker.setOnTimeChangedListener(timeChangedListener);
        cleaningModeList.setOnItemClickListener(itemClickListener);
        okButton.setOnClickListener(clickListener);

        // Must follow the startTimePicker assignment, because it customises that picker.
        setupMinutePicker();
        // The adapter's model choice and row inflation use the attached host's context.
        cleaningModeAdapter = new CleaningModeAdapter(getContext());
        // 掃除モード選択アダプタ設定
        cleaningModeList.setAdapter(cleaningModeAdapter);

        AppLogger.logVerbose(TAG, "onCreateView END.");
        return view;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDetach() {
        super.onDetach();

        // After detach the views and their listener objects remain, but each listener object finds
        // listener null and drops the event.
        listener = null;
    }

}
