/*
 * Holds one row's name text view and checkbox view, so a recycled row needs no new lookups.
 */
package app.devicesetup;

import android.view.View;
import android.widget.TextView;

/**  家電選択用のビューホルダークラス */
class ApDeviceViewHolder {
    TextView nameView;
    View checkBox;

    final ApDeviceAdapter adapter;


    ApDeviceViewHolder(ApDeviceAdapter adapter) {
        this.adapter = adapter;
    }
}
