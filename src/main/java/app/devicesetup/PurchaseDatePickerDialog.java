/*
 * Date picker that refuses purchase dates after today. On each date change it compares the chosen
 * day with midnight at the start of tomorrow, and when the chosen day is not earlier, it resets
 * the picker to today's date.
 */
package app.devicesetup;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;

import app.util.AppLogger;

/**
 * 購入日付選択DatePickerDialog利用
 * PurchaseDateClickListener で利用
 */
class PurchaseDatePickerDialog extends DatePickerDialog {

    final PurchaseDateClickListener owner;

    PurchaseDatePickerDialog(PurchaseDateClickListener owner, Context context, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        super(context, listener, year, monthOfYear, dayOfMonth);
        this.owner = owner;
    }

    /**
     * 日付変更された時に呼ばれるメソッド
     */
    @Override
    public void onDateChanged(DatePicker view, int year, int month, int dayofMonth) {
        AppLogger.logVerbose(MyDeviceInputFragment2.TAG, "onDateChanged START");
        // 本日の時刻情報取得
        Calendar todayCalendar = Calendar.getInstance();
        // Clearing the time fields makes the boundary exact midnight; the day added below turns it
        // into the start of tomorrow.
        todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
        todayCalendar.set(Calendar.MINUTE, 0);
        todayCalendar.set(Calendar.SECOND, 0);
        todayCalendar.set(Calendar.MILLISECOND, 0);
        // 翌日0時を境界とする
        todayCalendar.add(Calendar.DAY_OF_YEAR, 1);
        // DatePickerで選択された日付をカレンダーに格納
        Calendar selectedCalendar = Calendar.getInstance();
        // This calendar keeps the current time of day, and any time on today's date is still
        // before tomorrow's midnight.
        selectedCalendar.set(Calendar.YEAR, year);
        selectedCalendar.set(Calendar.MONTH, month);
        selectedCalendar.set(Calendar.DAY_OF_MONTH, dayofMonth);

        AppLogger.logVerbose(MyDeviceInputFragment2.TAG, "selectPurchaseDate year:" + year + " month:" + month + " dayofMonth:" + dayofMonth);

        if (!selectedCalendar.before(todayCalendar)) {
            AppLogger.logVerbose(MyDeviceInputFragment2.TAG, "本日より未来を選択");
            Calendar todayDate = Calendar.getInstance();
            // Passing this as the listener keeps later changes coming here. For example, if today
            // is the 10th and the 11th is picked, the 11th is not before the 11th at 00:00, so the
            // picker jumps back to the 10th.
            getDatePicker().init(todayDate.get(Calendar.YEAR), todayDate.get(Calendar.MONTH), todayDate.get(Calendar.DAY_OF_MONTH), this);
        }
        AppLogger.logVerbose(MyDeviceInputFragment2.TAG, "onDateChanged END");
    }
}
