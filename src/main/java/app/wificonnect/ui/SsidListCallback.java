/*
 * Receives the SSID list requested for a WifiStepFragmentI. A successful response is handed to
 * parseSsidList, and the progress dialog is hidden in every case. A failed request, like a parse
 * error, shows the setup error layout from getSetupErrorId.
 */
package app.wificonnect.ui;

import app.devicesetup.net.SsidListListener;
import app.model.RuloResponse;
import app.exception.ScheduleException;
import app.util.AppLogger;

class SsidListCallback implements SsidListListener {

    private final WifiStepFragmentI fragment;

    SsidListCallback(WifiStepFragmentI fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(RuloResponse response) {
        AppLogger.logVerbose(WifiStepFragmentI.TAG, "getSsidList onResponse START");

        // parseSsidList receives the raw response parameters; only ScheduleException is caught
        // here, so any other exception escapes onSuccess.
        try {
            // A parse failure is logged and shown as a setup error; progress is still hidden.
            fragment.parseSsidList(response.params);
        } catch (ScheduleException e) {
            AppLogger.logError(WifiStepFragmentI.TAG, e);
            this.fragment.showErrorDialog(this.fragment.getSetupErrorId());
        }
        // ダイアログ解除
        this.fragment.wifiActivity.dismissProgressDialog();

        AppLogger.logVerbose(WifiStepFragmentI.TAG, "getSsidList onResponse END");
    }

    @Override
    public void onFailure(RuloResponse response) {
        AppLogger.logVerbose(WifiStepFragmentI.TAG, "getSsidList onErrorResponse START");

        // ダイアログ解除
        this.fragment.wifiActivity.dismissProgressDialog();
        // ROUTER設定失敗にする
        this.fragment.showErrorDialog(this.fragment.getSetupErrorId());

        AppLogger.logVerbose(WifiStepFragmentI.TAG, "getSsidList onErrorResponse END");
    }
}
