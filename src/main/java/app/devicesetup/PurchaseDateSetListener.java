/*
 * Stores the date picked in the purchase date dialog. It replaces the fragment's purchaseCalendar,
 * shows the date in dateView in display format, and writes the API-format string into the device's
 * purchase info.
 */
package app.devicesetup;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

import app.exception.DateUtil;

/**
 * 日付選択した時の処理
 */
class PurchaseDateSetListener implements DatePickerDialog.OnDateSetListener {

    final PurchaseDateClickListener owner;

    PurchaseDateSetListener(PurchaseDateClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // The new Calendar keeps the current time of day, and only year, month and day come from
        // the picker; both strings below are made from it, so it must be set first.
        owner.fragment.purchaseCalendar = Calendar.getInstance();
        owner.fragment.purchaseCalendar.set(Calendar.YEAR, year);
        owner.fragment.purchaseCalendar.set(Calendar.MONTH, month);
        owner.fragment.purchaseCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        owner.dateView.setText(DateUtil.formatDisplayDate(owner.fragment.getContext(), owner.fragment.purchaseCalendar.getTime()));
        owner.fragment.device.purchaseInfo.purchaseDate = DateUtil.formatApiDate(owner.fragment.getContext(), owner.fragment.purchaseCalendar.getTime());
    }

}
