/*
 * Holds one list row's SSID text, signal icon and lock icon, so WifiRouterAdapter looks them up
 * only once per inflated row.
 */
package app.mapcreate.ui;

import android.widget.ImageView;
import android.widget.TextView;

class WifiRouterViewHolder
{
    final WifiRouterAdapter adapter;
    TextView ssidText;
    ImageView wifiIcon;
    ImageView keyIcon;

    WifiRouterViewHolder(WifiRouterAdapter adapter)
    {
        this.adapter = adapter;
    }
}
