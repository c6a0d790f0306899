/*
 * Receives the outcome of the soft AP credential post started by
 * SoftApSelectFragment.postWifiSetting. Both outcomes first hide the progress dialog. Success then
 * moves to screen index 11 with the saved SSID under SELECTED_SSID_KEY. Failure shows the router
 * setting failure layout in the fragment's error dialog, whose OK button goes back two history
 * entries.
 */
package app.wificonnect.ui;

import android.os.Bundle;

import com.zennolor.GRS830.activity.PanaRuloApplication;
import com.zennolor.GRS830.activity.wificonnect.WifiConnectActivity;

import app.devicesetup.net.SetupCredentialsListener;
import app.model.RuloResponse;
import app.util.AppLogger;
import app.util.AppUtils;
import app.util.PreferenceStore;

class SoftApWifiSettingPostCallback implements SetupCredentialsListener {

    private final SoftApSelectFragment fragment;

    SoftApWifiSettingPostCallback(SoftApSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(RuloResponse response) {

        AppLogger.logVerbose(SoftApSelectFragment.TAG, "postWifiSetting onResponse START");

        // 正常終了
        this.fragment.wifiActivity.dismissProgressDialog();

        Bundle arg = new Bundle();
        // PreferenceStore is read through the application context, the same one postWifiSetting
        // used.
        PanaRuloApplication app = (PanaRuloApplication) PanaRuloApplication.getAppContext();
        // The SSID is read again from the preference that postWifiSetting sent, so screen 11 waits
        // for the phone to rejoin the network that was posted.
        String ssid = PreferenceStore.loadSsid(app);
        arg.putString(WifiConnectActivity.SELECTED_SSID_KEY, ssid);

        this.fragment.wifiActivity.switchFragmentWithArgs(11, arg);

        AppLogger.logVerbose(SoftApSelectFragment.TAG, "postWifiSetting onResponse END");
    }

    @Override
    public void onFailure(RuloResponse response) {

        // Failure reuses showErrorDialog, so any error dialog already showing is closed before
        // this one appears.
        AppLogger.logVerbose(SoftApSelectFragment.TAG, "postWifiSetting onErrorResponse START :" + response);
        // ダイアログ解除
        this.fragment.wifiActivity.dismissProgressDialog();

        // ROUTER設定失敗にする
        this.fragment.showErrorDialog(AppUtils.getWifiRouterSettingFailureLayout());

        AppLogger.logVerbose(SoftApSelectFragment.TAG, "postWifiSetting onErrorResponse END");
    }
}
