/*
 * Passes the OK button click to the setting fragment, which validates the entered SSID and
 * passphrase before connecting.
 */
package belrimex;

import android.view.View;

class OkClickListener implements View.OnClickListener {
    final WifiRouterSettingFragment owner;

    OkClickListener(WifiRouterSettingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.saveNetworkSettings();
    }
}
