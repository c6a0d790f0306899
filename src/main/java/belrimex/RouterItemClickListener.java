/*
 * Handles a tap on a router in the scan list. It ignores taps that canClick rejects and taps made
 * while a validation dialog is open.
 */
package belrimex;

import android.view.View;
import android.widget.AdapterView;

import app.ble.WifiNetwork;
import app.util.AppLogger;

import com.zennolor.GRS830.R;

class RouterItemClickListener implements AdapterView.OnItemClickListener {
    final WifiRouterSelectFragment fragment;

    RouterItemClickListener(WifiRouterSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!fragment.canClick()) {
            AppLogger.logVerbose(WifiRouterSelectFragment.TAG, "tapped item repeatedly.");
            return;
        }
        if (fragment.dialog == null) {
            WifiNetwork item = (WifiNetwork) parent.getItemAtPosition(position);
            // The add item stops the scan, and an encrypted router asks for its password. Any
            // other router is sent at once with an empty password and the open encryption label.
            if (fragment.isAddItem(item, position)) {
                fragment.stopWifiScan();
            } else if (fragment.isEncryptedLabel(item.getEncryption())) {
                fragment.showPasswordDialog(item);
            } else {
                fragment.sendWifiSettings(item.getSsid(), "", fragment.getString(R.string.encryption_open));
            }
            return;
        }
        AppLogger.logVerbose(WifiRouterSelectFragment.TAG, "validation error dialog is showing.");
    }

}
