/*
 * Receives the outcome of posting router credentials for a WifiStepFragmentI. Both outcomes hide
 * the progress dialog first. Success opens screen index 9 with the SSID given at construction
 * under SELECTED_SSID_KEY, and failure shows the router setting failure layout through the
 * fragment's showErrorDialog.
 */
package app.wificonnect.ui;

import android.os.Bundle;

import com.zennolor.GRS830.activity.wificonnect.WifiConnectActivity;

import app.devicesetup.net.SetupCredentialsListener;
import app.model.RuloResponse;
import app.util.AppLogger;
import app.util.AppUtils;

class WifiSettingPostCallback implements SetupCredentialsListener {

    private final WifiStepFragmentI fragment;
    /**
     * Kept from construction rather than read back later, so success reports the SSID the caller
     * supplied.
     */
    private final String ssid;

    WifiSettingPostCallback(WifiStepFragmentI fragment, String ssid) {
        this.fragment = fragment;
        this.ssid = ssid;
    }

    @Override
    public void onSuccess(RuloResponse response) {

        AppLogger.logVerbose(WifiStepFragmentI.TAG, "postWifiSetting onResponse START");

        // 正常終了
        this.fragment.wifiActivity.dismissProgressDialog();

        Bundle arg = new Bundle();
        arg.putString(WifiConnectActivity.SELECTED_SSID_KEY, ssid);

        this.fragment.wifiActivity.switchFragmentWithArgs(9, arg);

        AppLogger.logVerbose(WifiStepFragmentI.TAG, "postWifiSetting onResponse END");
    }

    @Override
    public void onFailure(RuloResponse response) {

        AppLogger.logVerbose(WifiStepFragmentI.TAG, "postWifiSetting onErrorResponse START :" + response);
        // ダイアログ解除
        this.fragment.wifiActivity.dismissProgressDialog();

        // ROUTER設定失敗にする
        this.fragment.showErrorDialog(AppUtils.getWifiRouterSettingFailureLayout());

        AppLogger.logVerbose(WifiStepFragmentI.TAG, "postWifiSetting onErrorResponse END");
    }
}
