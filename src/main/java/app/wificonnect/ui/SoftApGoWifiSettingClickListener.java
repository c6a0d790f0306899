/*
 * Handles the button that leads to Wi-Fi settings on the soft AP screen. When
 * RuloNetworkUtils.isConnectingRulo reports a connection, new setup moves to screen index 6 and a
 * settings change posts the stored SSID and password through postWifiSetting. Otherwise the system
 * Wi-Fi settings open.
 */
package app.wificonnect.ui;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import app.telnemex.RuloNetworkUtils;

class SoftApGoWifiSettingClickListener implements View.OnClickListener {

    private final SoftApSelectFragment fragment;

    SoftApGoWifiSettingClickListener(SoftApSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        boolean isConnected = RuloNetworkUtils.isConnectingRulo(this.fragment.requireContext());

        // ルロのソフトAPモードに接続している場合のみ
        if (isConnected) {
            // 新規設定の場合、次画面へ遷移
            if (this.fragment.wifiActivity.isNewSettingMode()) {
                this.fragment.wifiActivity.switchFragment(6);
            }
            // 設定変更の場合、ルロに接続先SSIDとパスワードをセットする
            else {
                this.fragment.postWifiSetting();
            }
        }
        // それ以外はWiFi設定画面へ遷移
        else {
            Intent callSettingIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            // NEW_TASK starts the system settings screen in its own task.
            callSettingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.fragment.startActivity(callSettingIntent);
        }
    }
}
