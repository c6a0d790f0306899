/*
 * Starts the Wi-Fi search again from the re-search button. Taps rejected by the select fragment's
 * canClick guard are logged and dropped; otherwise connectWifi is called with true.
 */
package belrimex;

import android.view.View;

import app.util.AppLogger;

class ResearchClickListener implements View.OnClickListener {
    final WifiRouterSelectFragment owner;

    ResearchClickListener(WifiRouterSelectFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        AppLogger.logVerbose(WifiRouterSelectFragment.TAG, "onResearchWiFiButtonClicked START");

        if (!owner.canClick()) {
            AppLogger.logVerbose(WifiRouterSelectFragment.TAG, "onResearchWiFiButtonClicked repeatedly");
            return;
        }
        owner.connectWifi(true);
        AppLogger.logVerbose(WifiRouterSelectFragment.TAG, "onResearchWiFiButtonClicked END");
    }

}
