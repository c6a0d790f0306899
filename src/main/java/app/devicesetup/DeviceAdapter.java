/*
 * Turns a list of AppSettings into rows showing nickname and product code. getView uses the
 * view-holder pattern. A fresh row is inflated and its two TextViews are cached in the view's tag,
 * while a recycled convertView reuses that cached holder, so findViewById runs only once per row
 * view.
 */
package app.devicesetup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zennolor.GRS830.R;

import java.util.List;

import app.model.AppSettings;
import app.util.AppLogger;

/**
 * デバイスアイテムを作るアダプター
 */
class DeviceAdapter extends ArrayAdapter<AppSettings> {

    DeviceAdapter(Context context, List<AppSettings> deviceList) {
        super(context, R.layout.adapter_ap_device, deviceList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppLogger.logVerbose(RepairRuloFragment.TAG, "getView START");
        DeviceItemHolder holder;
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.adapter_platform_confirmation, parent, false);
            holder = new DeviceItemHolder();
            holder.nicknameView = (TextView) view.findViewById(R.id.tvNickname);
            holder.productCodeView = (TextView) view.findViewById(R.id.tvProductCode);
            view.setTag(holder);
        } else {
            // A recycled view must come from this adapter, because its tag is cast to
            // DeviceItemHolder.
            holder = (DeviceItemHolder) convertView.getTag();
        }

        AppSettings item = getItem(position);

        // A null item leaves whatever text a recycled row already showed.
        if (item != null) {
            holder.nicknameView.setText(item.getNickname());
            holder.productCodeView.setText(item.productCode);
        }

        AppLogger.logVerbose(RepairRuloFragment.TAG, "getView END");
        return view;
    }

}
