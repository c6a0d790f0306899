/*
 * Receives the result of a MAC address request for a WifiStepFragmentI. A response that carries a
 * MACADDR parameter is shown in macAddressView and then reported back through
 * onMacAddressReceived. A response without that parameter, or a failed request, hides the progress
 * dialog and ends in an error dialog.
 */
package app.wificonnect.ui;

import com.zennolor.GRS830.R;

import app.devicesetup.net.GetMacAddressListener;
import app.model.RuloResponse;
import app.ui.dialog.MessageDialog;
import app.util.AppLogger;

class MacAddrCallback implements GetMacAddressListener {

    private final WifiStepFragmentI fragment;

    MacAddrCallback(WifiStepFragmentI fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(RuloResponse response) {
        AppLogger.logVerbose(WifiStepFragmentI.TAG, "getMacAddr onResponse START :" + response);

        // Only the presence of the key is checked, so an empty value still counts as found and is
        // displayed.
        boolean exists = response.params.get("MACADDR") != null;
        if (exists) {
            // MACアドレスの取り出し
            String macAddr = response.params.get("MACADDR");

            this.fragment.macAddressView.setText(macAddr);

            this.fragment.onMacAddressReceived();
        } else {
            this.fragment.wifiActivity.dismissProgressDialog();
            // レスポンス解析ができない場合システムエラー
            new MessageDialog(this.fragment.wifiActivity)
                    .setMessage(this.fragment.wifiActivity.getString(R.string.system_error))
                    .setPositiveButton(this.fragment.wifiActivity.getString(R.string.btnOk))
                    .show();
            // Returning here skips the END log, so only a parsed response logs both markers.
            return;
        }
        AppLogger.logVerbose(WifiStepFragmentI.TAG, "getMacAddr onResponse END :" + response);

    }

    @Override
    public void onFailure(RuloResponse response) {
        // On failure the progress dialog is closed before the setup error layout chosen by
        // getSetupErrorId is shown.
        AppLogger.logVerbose(WifiStepFragmentI.TAG, "postWifiSetting onErrorResponse START :" + response);
        // ダイアログ解除
        this.fragment.wifiActivity.dismissProgressDialog();

        // ROUTER設定失敗にする
        this.fragment.showErrorDialog(this.fragment.getSetupErrorId());

        AppLogger.logVerbose(WifiStepFragmentI.TAG, "postWifiSetting onErrorResponse END :" + response);

    }
}
