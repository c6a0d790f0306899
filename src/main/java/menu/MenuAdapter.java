/*
 * Turns a list of menu entries into list rows of two kinds, chosen by each entry's class. Sections
 * become bare colored views sized in dp, items inflate the given layout and fill its title, icon
 * and accessory, and only items are enabled for taps.
 */
package menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zennolor.GRS830.R;

import java.util.List;

import app.util.AppUtils;

/**
 * Shows menu entries: an item row (title, optional icon, accessory indicator) for each
 * AppHowToUseItem, and a colored gap for each MenuSectionEntry.
 */
public class MenuAdapter extends ArrayAdapter<MenuEntry> {

    /**
     * Layout inflated for item rows; kept here so getView can use it.
     */
    private final int resource;

    public MenuAdapter(Context context, List<MenuEntry> entries) {
        this(context, R.layout.adapter_right_accessory_indicator_ripple, entries);
    }

    public MenuAdapter(Context context, int resource, List<MenuEntry> entries) {
        super(context, resource, entries);
        this.resource = resource;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types make the list recycle section rows only into sections and item rows only
        // into items; a plain View handed back for an item would have no tvTitle.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position) instanceof MenuSectionEntry ? 1 : 0;
    }

    @Override
    public boolean isEnabled(int position) {
        // Sections are disabled, so they take no taps and show no pressed state.
        return getItem(position) instanceof AppHowToUseItem;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuEntry entry = getItem(position);
        if (entry instanceof MenuSectionEntry) {
            MenuSectionEntry section = (MenuSectionEntry) entry;
            View view = convertView != null ? convertView : new View(getContext());
            // The dp height is turned into pixels for the current screen density; the default
            // section is 2 dp.
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AppUtils.getPxFromDp(getContext(), section.height)));
            view.setBackgroundColor(ContextCompat.getColor(getContext(), section.colorResId));
            return view;
        }

        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        AppHowToUseItem item = (AppHowToUseItem) entry;
        TextView title = view.findViewById(R.id.tvTitle);
        title.setText(item.title);
        ImageView icon = view.findViewById(R.id.ivIcon);
        if (item.iconResourceId != 0) {
            icon.setImageResource(item.iconResourceId);
            icon.setVisibility(View.VISIBLE);
        } else {
            // Hidden explicitly so a recycled row that showed an icon doesn't keep it.
            icon.setVisibility(View.GONE);
        }
        // The style value goes straight to setVisibility; the default 0 is View.VISIBLE.
        view.findViewById(R.id.accessory).setVisibility(item.style);
        return view;
    }
}
