/*
 * OK button handler on the router setting screen. It holds the root view, so postWifiSetting reads
 * the SSID, key and field visibility at click time.
 */
package app.wificonnect.ui;

import android.view.View;
import android.view.ViewGroup;

class WifiRouterOkClick implements View.OnClickListener {
    final WifiRouterSettingFragment wifiRouterSettingFragment;
    final ViewGroup rootView;

    WifiRouterOkClick(WifiRouterSettingFragment wifiRouterSettingFragment, ViewGroup rootView) {
        this.wifiRouterSettingFragment = wifiRouterSettingFragment;
        this.rootView = rootView;
    }

    @Override
    public void onClick(View view) {
        wifiRouterSettingFragment.postWifiSetting(rootView);
    }
}
