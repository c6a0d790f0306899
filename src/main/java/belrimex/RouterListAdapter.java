/*
 * Fills the rows of the router list from WifiNetwork items using a view holder. A newly inflated
 * row caches its three views in a RouterViewHolder stored as the row's tag, and recycled rows
 * reuse that holder. Each row shows the decoded SSID, a signal icon, and a key icon when the
 * router is encrypted.
 */
package belrimex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.ble.WifiNetwork;
import app.telnemex.RuloNetworkUtils;

import com.zennolor.GRS830.R;

import java.util.ArrayList;

class RouterListAdapter extends ArrayAdapter<WifiNetwork> {

    final WifiRouterSelectFragment fragment;

    RouterListAdapter(WifiRouterSelectFragment fragment, Context context, ArrayList<WifiNetwork> data) {
        super(context, R.layout.adapter_wifi_router_select, data);
        this.fragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RouterViewHolder holder;
        View view = convertView;

        // A recycled row already carries its holder in its tag, so findViewById runs only once per
        // inflated row.
        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.adapter_wifi_router_select,
                    parent, false);

            holder = new RouterViewHolder(this);
            holder.ssidText = (TextView) view.findViewById(R.id.ssid);
            holder.signalIcon = (ImageView) view.findViewById(R.id.imgWifi);
            holder.keyIcon = (ImageView) view.findViewById(R.id.imgKey);

            view.setTag(holder);
        } else {
            holder = (RouterViewHolder) convertView.getTag();
        }

        WifiNetwork item = this.getItem(position);
        if (item != null) {
            String ssid = RuloNetworkUtils.decodeSafely(item.getSsid());
            holder.ssidText.setText(ssid);
            holder.ssidText.setVisibility(View.VISIBLE);

            // The add item has no signal, so its icon is hidden but keeps its space.
            if (fragment.isAddItem(item, position)) {
                holder.signalIcon.setVisibility(View.INVISIBLE);
            } else {
                // The signal string is negated to give the image level, so "-60" becomes level 60.
                // A non-numeric string throws NumberFormatException.
                holder.signalIcon.setImageLevel(-Integer.parseInt(item.getSignal()));
                holder.signalIcon.setVisibility(View.VISIBLE);
            }

            if (fragment.isEncryptedLabel(item.getEncryption())) {
                holder.keyIcon.setVisibility(View.VISIBLE);
            } else {
                holder.keyIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            // A null item hides all three views, because a recycled row may still show an earlier
            // router.
            holder.ssidText.setVisibility(View.INVISIBLE);
            holder.signalIcon.setVisibility(View.INVISIBLE);
            holder.keyIcon.setVisibility(View.INVISIBLE);
        }

        return view;
    }
}
