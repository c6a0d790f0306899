/*
 * Renders each WifiNetwork row of the router selection list, reusing recycled row views through a
 * WifiRouterViewHolder kept in the view tag. Each row shows the decoded SSID, a signal icon whose
 * level follows the network's signal value, and a lock icon for encrypted networks. The fragment
 * decides which row is the add-router item and which encryption counts as encrypted. A null item
 * hides all three widgets.
 */
package app.mapcreate.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.zennolor.GRS830.R;

import java.util.ArrayList;

import app.ble.WifiNetwork;
import app.telnemex.RuloNetworkUtils;

class WifiRouterAdapter extends ArrayAdapter< WifiNetwork > {

    final WifiRouterSelectFragment fragment;

    WifiRouterAdapter(WifiRouterSelectFragment fragment, Context context, ArrayList<WifiNetwork> objects ) {
        super(context, R.layout.adapter_wifi_router_select, objects );

        this.fragment = fragment;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent )
    {
        WifiRouterViewHolder holder;

        // A fresh row is inflated and its three widgets are looked up once, while a recycled row
        // reads them back from its tag. Every branch below sets the visibility of all three
        // widgets, so a recycled row keeps nothing from its previous item.
        if ( convertView == null )
        {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_wifi_router_select, parent, false );

            holder = new WifiRouterViewHolder(this);
            holder.ssidText = convertView.findViewById(R.id.ssid);
            holder.wifiIcon = convertView.findViewById(R.id.imgWifi);
            holder.keyIcon = convertView.findViewById(R.id.imgKey);

            convertView.setTag( holder );
        }
        else
        {
            holder = (WifiRouterViewHolder) convertView.getTag();
        }

        WifiNetwork wifiNetwork = getItem( position );
        if (wifiNetwork != null)
        {
            // The SSID goes through RuloNetworkUtils.decodeSafely before it is shown.
            String ssid = RuloNetworkUtils.decodeSafely( wifiNetwork.getSsid() );

            // SSIDの表示
            holder.ssidText.setText(ssid);
            holder.ssidText.setVisibility(View.VISIBLE);

            // The add-router row hides the signal icon. For other rows, the signal string is
            // parsed and negated into the image level; a signal of -60 would give level 60. A
            // non-numeric signal makes parseInt throw NumberFormatException.
            if ( fragment.isAddItem( wifiNetwork, position ) )
            {
                // 「未接続、+ルータを追加」の表示は、省く
                holder.wifiIcon.setVisibility( View.INVISIBLE );
            } else {
                // アイコンの表示
                //wifiIconを電波の強度と連動させる
                holder.wifiIcon.setImageLevel(-Integer.parseInt(wifiNetwork.getSignal()));

                holder.wifiIcon.setVisibility( View.VISIBLE );
            }

            // The lock icon follows the fragment's isEncrypted check, and this check runs for the
            // add-router row too.
            if ( fragment.isEncrypted( wifiNetwork.getEncryption() ) )
            {
                // ロック表示にする
                holder.keyIcon.setVisibility( View.VISIBLE );
            } else {
                // ロック表示を省く
                holder.keyIcon.setVisibility( View.INVISIBLE );
            }
        }
        else {
            // SSIDの表示
            holder.ssidText.setVisibility(View.INVISIBLE);
            holder.wifiIcon.setVisibility(View.INVISIBLE);
            holder.keyIcon.setVisibility( View.INVISIBLE );
        }

        return convertView;
    }


}
