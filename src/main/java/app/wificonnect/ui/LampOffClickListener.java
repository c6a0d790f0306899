/*
 * Moves the hosting WifiConnectActivity to screen index 12 when the router lamp-off button on the
 * WPS guide is tapped.
 */
package app.wificonnect.ui;

import android.view.View;

class LampOffClickListener implements View.OnClickListener {

    private final WpsConnectFromRouterFragment fragment;

    LampOffClickListener(WpsConnectFromRouterFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.wifiActivity.switchFragment(12);
    }
}
