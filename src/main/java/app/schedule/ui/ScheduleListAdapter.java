/*
 * Shows one row per ScheduleData in a ListView, each sized so all rows together fill the list's
 * height. getView always writes the day of week. Start time and cleaning mode are filled in only
 * for schedules that ScheduleUtil treats as valid, and are hidden for the rest. The list is kept
 * by reference, so later changes to it appear only on redraw.
 */
package app.schedule.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zennolor.GRS830.R;

import app.map.data.ScheduleData;
import app.exception.ScheduleUtil;
import app.util.AppLogger;

import java.util.List;

/**
 * スケジュール設定画面のリストビューに対応するアダプタ
 *
 */
class ScheduleListAdapter extends android.widget.BaseAdapter {
    private Context context;
    List<ScheduleData> scheduleList;
    public ScheduleListAdapter(Context context, List<ScheduleData> scheduleDataList) {
        // Either argument being null throws, although the message names only the list.
        if (context == null || scheduleDataList == null) {
            throw new IllegalArgumentException("scheduleDataList is null");
        }

        this.context = context;
        this.scheduleList = scheduleDataList;
    }

     /**
     * リストの項目の高さをリスト表示領域に合わせて調整します。
     *
     * @param parent parentView
     * @param convertView convertView
     */
    private void adjustItemHeight(View parent, View convertView) {
        int dividerHeight;
        int listHeight;
        int numberOfItems;
        AppLogger.logVerbose(ScheduleSettingFragment.TAG, "parent.getHeight():" +
                parent.getHeight());
        AppLogger.logVerbose(ScheduleSettingFragment.TAG, "convertView.getHeight():" +
                convertView.getHeight());
        AppLogger.logVerbose(ScheduleSettingFragment.TAG, "parent.getDividerHeight():" +
                ((ListView)parent).getDividerHeight());
        // Splits the list height evenly. With height 600, divider 2 and 3 items, each row gets
        // (600 - 2*3) / 3 = 198 pixels, and integer division drops any remainder. An empty list
        // skips resizing.
        numberOfItems = this.getCount();
        if (numberOfItems > 0) {
            dividerHeight = ((ListView)parent).getDividerHeight();
            // One divider is subtracted per item, so count times the divider height is removed in
            // all.
            listHeight = parent.getHeight() - dividerHeight * numberOfItems;
            listHeight /= numberOfItems;
            // The row must already have layout params, which inflating with the parent and false
            // provides.
            convertView.getLayoutParams().height = listHeight;
            convertView.requestLayout();
        }
    }

    /**
     * TextViewをまとめて操作します。
     *
     * @param convertView 対象のリストアイテム
     * @param visibility View.VISIBLE/View.INVISIBLE
     */
    private void setTextVisibility(View convertView, int visibility) {
        // A null row is ignored.
        if (convertView != null) {
            convertView.findViewById(R.id.tvStartTime)
                    .setVisibility(visibility);
            convertView
                    .findViewById(R.id.tvCleaningMode)
                    .setVisibility(visibility);
        }
    }

    @Override
    public int getCount() {
        return scheduleList.size();
    }

    @Override
    public Object getItem(int position) {
        return scheduleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Visibility is reset in both branches below, so a recycled row that was hidden for an
        // invalid schedule shows its text again for a valid one.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.adapter_schedule_list, parent,
                    false);
        }

        ScheduleData scheduleData = (ScheduleData) getItem(position);
        if (ScheduleUtil.isValidSchedule(scheduleData)) {
            // 曜日表示
            ((android.widget.TextView)convertView.findViewById(R.id.tvDayOfWeek))
                    .setText(ScheduleUtil.getDayOfWeekText(scheduleData, this.context, null));

            // 時刻、掃除モード表示
            setTextVisibility(convertView, View.VISIBLE);

            // スケジュール時刻
            ((android.widget.TextView)convertView.findViewById(R.id.tvStartTime))
                    .setText(ScheduleUtil.getStartTimeString(scheduleData, ":"));

            // 掃除モード
            ((android.widget.TextView)convertView.findViewById(R.id.tvCleaningMode))
                    .setText(ScheduleUtil.getCleaningModeText(scheduleData, this.context));
        }
        else {
            // 曜日表示
            ((android.widget.TextView)convertView.findViewById(R.id.tvDayOfWeek))
                    .setText(ScheduleUtil.getDayOfWeekText(scheduleData, this.context, null));

            // 無効スケジュールの場合、時刻、掃除モードは表示しません。
            setTextVisibility(convertView, View.INVISIBLE);
        }
        // The height is recomputed for every row drawn, so rows follow the list's current size.
        adjustItemHeight(parent, convertView);

        return convertView;
    }
}
