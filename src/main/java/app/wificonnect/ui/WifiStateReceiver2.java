/*
 * Redraws SoftApSelectFragment on each received broadcast. It asks RuloNetworkUtils whether the
 * phone is on the Rulo network and passes the answer, with the rootView kept from onCreateView, to
 * showConnectionState.
 */
package app.wificonnect.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import app.telnemex.RuloNetworkUtils;
import app.util.AppLogger;

class WifiStateReceiver2 extends BroadcastReceiver {

    private final SoftApSelectFragment fragment;
    private ViewGroup rootView;

    WifiStateReceiver2(SoftApSelectFragment fragment, ViewGroup rootView) {
        this.fragment = fragment;
        this.rootView = rootView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLogger.logVerbose(SoftApSelectFragment.TAG, "WifiStateReceiver onReceive START");

        // The broadcast's intent is not read; the current state is checked fresh, so repeated
        // broadcasts simply repaint.
        boolean isConnected = RuloNetworkUtils.isConnectingRulo(this.fragment.requireContext());
        this.fragment.showConnectionState(isConnected, this.rootView);

        AppLogger.logVerbose(SoftApSelectFragment.TAG, "WifiStateReceiver onReceive END");
    }
}
