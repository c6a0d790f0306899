package app.mapcreate.ui;

import android.view.View;

import app.util.AppLogger;

class ResearchWifiClickListener implements View.OnClickListener
{
    final WifiRouterSelectFragment fragment;

    ResearchWifiClickListener(WifiRouterSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        AppLogger.logVerbose(WifiRouterSelectFragment.TAG, "onResearchWiFiButtonClicked START");
        // Taps rejected by canClick are logged and dropped, so repeated taps do not trigger
        // another connectWifi call.
        if (!fragment.canClick()) {
            AppLogger.logVerbose(WifiRouterSelectFragment.TAG, "onResearchWiFiButtonClicked repeatedly");
            return;
        }
        fragment.connectWifi(true);
        AppLogger.logVerbose(WifiRouterSelectFragment.TAG, "onResearchWiFiButtonClicked END");
    }
}
