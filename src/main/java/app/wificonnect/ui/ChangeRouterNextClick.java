/*
 * Handles the next button on the confirm-from-router screen. It first persists the SSID, PSK and
 * security string held in WifiConnectActivity's static fields, which postWifiSetting filled in
 * before its request. It then restarts MyDeviceRegistrationActivity in a fresh task, with an extra
 * marking entry from the router-change step.
 */
package app.wificonnect.ui;

import android.content.Intent;
import android.view.View;

import com.zennolor.GRS830.activity.PanaRuloApplication;
import com.zennolor.GRS830.activity.mydevice.MyDeviceRegistrationActivity;
import com.zennolor.GRS830.activity.wificonnect.WifiConnectActivity;

import app.util.AppLogger;
import app.util.PreferenceStore;

class ChangeRouterNextClick implements View.OnClickListener {
    final WifiConnectConfirmFromRouterFragment fragment;

    ChangeRouterNextClick(WifiConnectConfirmFromRouterFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Rulo接続設定ボタン
     */
    @Override
    public void onClick(View v) {
        AppLogger.logVerbose(fragment.TAG, "onClick START");

        // Saving is skipped when the SSID is the empty string, the value postWifiSetting writes
        // just before it assigns the real SSID.
        if (!"".equals(WifiConnectActivity.selectedSsid)) {
            // SSID/PSKを保存
            PreferenceStore.saveSsidPsk((PanaRuloApplication) PanaRuloApplication.getAppContext(), WifiConnectActivity.selectedSsid, WifiConnectActivity.selectedPsk, WifiConnectActivity.selectedSecurity);
        }

        Intent intent = new Intent(fragment.getContext(), MyDeviceRegistrationActivity.class);
        intent.putExtra("INTENT_EXTRA_KEY_FROM_CHANGE_ROUTER_STEP1", true);
        // Activityのスタックをクリア
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // NEW_TASK together with CLEAR_TASK clears the existing task, so registration becomes its
        // only activity and earlier setup screens cannot be reached with back.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        fragment.startActivity(intent);
    }
}
