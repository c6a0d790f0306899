/*
 * Opens a purchase date picker preset to the fragment's purchaseCalendar. The chosen date comes
 * back through PurchaseDateSetListener, which updates the calendar and dateView, while
 * PurchaseDatePickerDialog pulls future dates back to today.
 */
package app.devicesetup;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

/**
 * 日付表示を押した時の処理
 */
class PurchaseDateClickListener implements View.OnClickListener {

    final MyDeviceInputFragment2 fragment;

    // 日付表示
    final TextView dateView;

    PurchaseDateClickListener(MyDeviceInputFragment2 fragment, TextView dateView) {
        this.fragment = fragment;
        this.dateView = dateView;
    }

    @Override
    public void onClick(View v) {

        // The listener keeps a link back to this object so it can reach the fragment and dateView.
        DatePickerDialog.OnDateSetListener listener = new PurchaseDateSetListener(this);
        int year = fragment.purchaseCalendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, which matches what DatePickerDialog expects.
        int month = fragment.purchaseCalendar.get(Calendar.MONTH);
        int dayOfMonth = fragment.purchaseCalendar.get(Calendar.DAY_OF_MONTH);
        // 日付入力ダイアログを作成
        PurchaseDatePickerDialog selectOfferDatePickerDialog = new PurchaseDatePickerDialog(this, fragment.getActivity(), listener, year, month, dayOfMonth);
        // 最小日付
        selectOfferDatePickerDialog.getDatePicker().setMinDate(0);
        // ダイアログを表示
        selectOfferDatePickerDialog.show();

    }

}
