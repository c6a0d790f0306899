/*
 * Caches the three views of one router list row so RouterListAdapter can skip repeated view
 * lookups.
 */
package belrimex;

import android.widget.ImageView;
import android.widget.TextView;

class RouterViewHolder {
    final RouterListAdapter adapter;

    TextView ssidText;

    ImageView signalIcon;

    ImageView keyIcon;

    RouterViewHolder(RouterListAdapter adapter) {
        this.adapter = adapter;
    }
}
