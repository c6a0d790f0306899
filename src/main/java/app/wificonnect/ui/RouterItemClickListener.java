/*
 * Reacts to a tap in the router list. Taps are ignored while canClick refuses them or while a
 * password validation dialog is open. Otherwise an open network is joined at once with an empty
 * password, a secured network opens the password input, and the last row moves on to screen index
 * 8.
 */
package app.wificonnect.ui;

import android.view.View;
import android.widget.AdapterView;

import app.devicesetup.net.SecurityType;
import app.util.AppLogger;

class RouterItemClickListener implements AdapterView.OnItemClickListener {

    private final WifiStepFragmentI fragment;

    RouterItemClickListener(WifiStepFragmentI fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (!this.fragment.canClick()) {
            AppLogger.logVerbose(WifiStepFragmentI.TAG, "tapped item repeatedly.");
            return;
        }
        if (this.fragment.validationDialog != null) {
            AppLogger.logVerbose(WifiStepFragmentI.TAG, "validation error dialog is showing.");
            return;
        }

        // For example, with 5 rows, positions 0 to 3 satisfy 5 > position + 1 and are treated as
        // routers, while position 4, the last row, takes the else branch.
        if (this.fragment.ssidAdapter.getCount() > position + 1) {
            RouterItem currentList = (RouterItem) this.fragment.ssidAdapter.getItem(position);

            if (currentList != null) {
                SecurityType security = currentList.security;
                if (security == SecurityType.Open) {
                    // 暗号化なしの場合は空パスワードでつなぐ
                    this.fragment.connectToSsid(currentList.ssid, "", security);
                }
                else {
                    this.fragment.showPasswordInput(currentList);
                }
            }
        }
        // 末尾要素の場合
        else {
            this.fragment.wifiActivity.switchFragment(8);
        }
    }
}
