/*
 * Holds a router row's child views, kept as the row's tag for reuse.
 */
package app.wificonnect.ui;

import android.widget.ImageView;
import android.widget.TextView;

class RouterItemViewHolder {

    TextView ssidText;

    ImageView keyIcon;

    ImageView signalIcon;
}
