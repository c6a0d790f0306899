/*
 * Supplies rows for the list of registered devices other than the selected one. getView inflates
 * adapter_other_device when no recycled view is given. It then reads the entry at the position
 * from a fresh getEntriesExcluding call on the registry instead of from the adapter's own list,
 * and fills in the nickname and the product code with any firmware label.
 */
package com.zennolor.GRS830.activity.apptopmenu.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.util.AppLogger;
import app.util.AppUtils;
import app.util.PreferenceStore;
import rulo.state.EntryRegistry;
import rulo.state.RuloState;
import rulo.state.StoredEntry;

import com.zennolor.GRS830.R;

import java.util.List;

/**
 * 他デバイス切り替えのadapterクラス.
 */
class OtherDeviceAdapter extends ArrayAdapter<StoredEntry> {

    OtherDeviceAdapter(Context context, List<StoredEntry> ruloInfos) {
        // The layout id given here is not relied on, because getView inflates its own row.
        super(context, R.layout.adapter_other_device, ruloInfos);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppLogger.logVerbose(AppTopSideMenuFragment.TAG,"getView START");

        // Adapterに表示させるリソースは「adapter_other_device」
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.adapter_other_device, parent, false);
        }
        // The selected id is re-read for every row, so rows follow the registry's current state.
        String ruloId = PreferenceStore.loadSelectedRuloId(getContext());
        EntryRegistry registry = EntryRegistry.getInstance();
        if (registry.getEntriesExcluding(ruloId) != null) {
            // A position beyond the current list returns the view untouched; for example, if the
            // list shrinks from three to two, position 2 keeps any recycled contents.
            if (registry.getEntriesExcluding(ruloId).size() <= position) {
                return convertView;
            }
            StoredEntry entry = (StoredEntry)registry.getEntriesExcluding(ruloId).get(position);
            if (entry != null) {
                // リストのニックネーム表示
                RuloState.getInstance();
                TextView tvNickname = (TextView) convertView.findViewById(R.id.tvNickname);
                tvNickname.setText(entry.getLabel());
                Context context = getContext();
                // The firmware label comes from the title found for this entry's id; with none,
                // the title alone is shown, and otherwise the two are joined with no separator.
                String title = registry.findTitle(context, entry.id);
                String firmWare = AppUtils.getFirmwareVersionLabel(context, title);
                if (firmWare == null) {
                    TextView tvProductCode = (TextView) convertView.findViewById(R.id.tvProductCode);
                    tvProductCode.setText(entry.title);
                } else {
                    TextView tvProductCode = (TextView) convertView.findViewById(R.id.tvProductCode);
                    tvProductCode.setText(entry.title + firmWare);
                }
            }
            AppLogger.logVerbose(AppTopSideMenuFragment.TAG, "getView END");
            return convertView;
        }
        return convertView;
    }
}
