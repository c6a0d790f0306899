/*
 * Fills router list rows from RouterItem entries using the adapter_wifi_router_select layout. Each
 * row shows the decoded SSID, a key icon for secured networks, and a signal icon whose image level
 * comes from a negative signal level. Recycled rows reuse their cached views through
 * RouterItemViewHolder.
 */
package app.wificonnect.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolor.GRS830.R;

import java.util.List;

import app.devicesetup.net.SecurityType;
import app.telnemex.RuloNetworkUtils;

class RouterListAdapter extends ArrayAdapter<RouterItem> {

    RouterListAdapter(Context context, List<RouterItem> items) {
        super(context, R.layout.adapter_wifi_router_select, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        RouterItemViewHolder viewHolder;
        // Only new rows are inflated and searched with findViewById; a recycled convertView brings
        // its holder back from its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_wifi_router_select, parent, false);
            viewHolder = new RouterItemViewHolder();
            viewHolder.ssidText = (TextView) convertView.findViewById(R.id.ssid);
            viewHolder.keyIcon = (ImageView) convertView.findViewById(R.id.imgKey);
            viewHolder.signalIcon = (ImageView) convertView.findViewById(R.id.imgWifi);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RouterItemViewHolder) convertView.getTag();
        }

        RouterItem item = getItem(position);
        // A null item leaves the row's views as they were last set.
        if (item != null) {
            // SSID
            viewHolder.ssidText.setText(RuloNetworkUtils.decodeSafely(item.ssid));
            // 鍵アイコン
            SecurityType security = item.security;
            // A null security is treated like Open, so the key icon is hidden.
            if (security != null && security != SecurityType.Open) {
                viewHolder.keyIcon.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so the rows stay aligned.
                viewHolder.keyIcon.setVisibility(View.INVISIBLE);
            }
            // 電波アイコン
            int signalLevel = item.signalLevel;
            if (signalLevel < 0) {
                // The level is negated for the drawable, so -3 gives image level 3; a level of
                // zero or above hides the icon.
                viewHolder.signalIcon.setImageLevel(signalLevel * -1);
                viewHolder.signalIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.signalIcon.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }

}
