/*
 * Supplies the cleaning-mode rows of a ListView. The constructor picks a fixed item array by
 * model, and getView draws each row's icon and text. A row shows a check mark when its mode equals
 * the value last given to setSelectedMode. Clicks do not move the mark here: the owner must call
 * setSelectedMode and then notifyDataSetChanged.
 */
package app.schedule.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennolor.GRS830.R;

import app.model.AppSettings;

/**
 * スケジュール設定画面のリストビューに対応する掃除モードアダプタ
 *
 */
class CleaningModeAdapter extends android.widget.BaseAdapter {
    private Context context;
    /**
     * Starts at 0, which matches no item's mode, so no row is checked until setSelectedMode is
     * called.
     */
    private int selectedMode;
    private CleaningModeItem[] items;
    public CleaningModeAdapter(Context context) {
        this.context = context;

        // The careful model gets two items, with modes 1 and 6, and any other model gets three,
        // with modes 1, 2 and 3. getCount and every position follow whichever array is chosen
        // here.
        if (AppSettings.isCarefulModel(context)) {
            // 丁寧モデル
            this.items = new CleaningModeItem[] {
                    new CleaningModeItem(
                            R.string.schedule_edit_cleaning_mode_auto,
                            R.drawable.rap00018,
                            1),
                    new CleaningModeItem(
                            R.string.schedule_edit_cleaning_mode_careful,
                            R.drawable.rap00020,
                            6)
            };
        }
        else {
            this.items = new CleaningModeItem[] {
                    new CleaningModeItem(
                            R.string.schedule_edit_cleaning_mode_auto,
                            R.drawable.rap00018,
                            1),
                    new CleaningModeItem(
                            R.string.schedule_edit_cleaning_mode_area,
                            R.drawable.rap00019,
                            2),
                    new CleaningModeItem(
                            R.string.schedule_edit_cleaning_mode_thorough,
                            R.drawable.rap00020,
                            3)
            };
        }
    }

    @Override
    public CleaningModeItem getItem(int position) {
        // A position outside 0 to getCount()-1 throws ArrayIndexOutOfBoundsException.
        return items[position];
    }

    /** 選択項目 */
    public void setSelectedMode(int mode) {
        this.selectedMode = mode;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. Every view below is set again, so nothing from the
        // row's previous position stays on screen.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.adapter_schedule_edit_cleaning_mode_list, parent,
                    false);
        }

        // The check mark uses INVISIBLE rather than GONE, so unchecked rows keep the same layout
        // space as the checked one.
        CleaningModeItem item = getItem(position);

        // チェックマーク表示（チェックされていないときは隠す）
        ((android.widget.ImageView)convertView.findViewById(R.id.ivCheck))
                .setVisibility(this.selectedMode == item.mode ? View.VISIBLE : View.INVISIBLE);

        // アイコン表示
        ((android.widget.ImageView)convertView.findViewById(R.id.ivIcon))
                .setImageResource(item.iconResId);

        // テキスト表示
        ((android.widget.TextView)convertView.findViewById(R.id.tvCleaningMode))
                .setText(item.textResId);

        return convertView;
    }
}
