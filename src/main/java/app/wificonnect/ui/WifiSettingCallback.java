/*
 * Completion listener for the setup request started by postWifiSetting; on either outcome it first
 * dismisses the progress dialog. On success it switches to fragment 9, passing the submitted SSID
 * under SELECTED_SSID_KEY. On failure it shows a dialog built from the failure layout, whose OK
 * button, through DialogOkClick, calls goBackHistory(3).
 */
package app.wificonnect.ui;

import android.os.Bundle;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.wificonnect.WifiConnectActivity;

import app.devicesetup.net.SetupCredentialsListener;
import app.model.RuloResponse;
import app.ui.dialog.MessageDialog;
import app.util.AppLogger;
import app.util.AppUtils;

class WifiSettingCallback implements SetupCredentialsListener {
    final WifiRouterSettingFragment fragment;
    /**
     * SSID captured at submit time, so later edits to the form do not change what is passed on.
     */
    final String ssid;

    WifiSettingCallback(WifiRouterSettingFragment wifiRouterSettingFragment, String ssid) {
        this.fragment = wifiRouterSettingFragment;
        this.ssid = ssid;
    }

    @Override
    public void onSuccess(RuloResponse result) {
        AppLogger.logVerbose(fragment.TAG, "postWifiSetting onResponse START");

        fragment.activity.dismissProgressDialog();

        // 次の画面へ遷移
        Bundle bundle = new Bundle();
        bundle.putString(WifiConnectActivity.SELECTED_SSID_KEY, ssid);
        // The next screen receives the SSID only through this bundle.
        fragment.activity.switchFragmentWithArgs(9, bundle);
        AppLogger.logVerbose(fragment.TAG, "postWifiSetting onResponse END");
    }

    @Override
    public void onFailure(RuloResponse error) {
        AppLogger.logVerbose(fragment.TAG, "postWifiSetting onErrorResponse START");

        fragment.activity.dismissProgressDialog();
        // The dialog and its OK label both take the activity as context; DialogOkClick receives
        // the dialog so it can dismiss it.
        MessageDialog dialog = new MessageDialog(fragment.activity);
        dialog.setTopLayoutResource(
                AppUtils.getWifiRouterSettingFailureLayout()
        )
                .setPositiveButtonWithListener(fragment.activity.getString(R.string.btnOk),
                        new DialogOkClick(this, dialog))
                .show();

        AppLogger.logVerbose(fragment.TAG, "postWifiSetting onErrorResponse END");
    }

}
