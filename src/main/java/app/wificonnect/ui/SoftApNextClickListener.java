/*
 * Handles Next on the soft AP screen with the same branches as the Wi-Fi settings button. When
 * isConnectingRulo is true, new setup goes to screen index 6 and a settings change calls
 * postWifiSetting; when it is false, the system Wi-Fi settings are opened.
 */
package app.wificonnect.ui;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import app.telnemex.RuloNetworkUtils;

class SoftApNextClickListener implements View.OnClickListener {

    private final SoftApSelectFragment fragment;

    SoftApNextClickListener(SoftApSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The connection is checked on every tap rather than cached, so a change made since the
        // screen was drawn is honored.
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
            callSettingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.fragment.startActivity(callSettingIntent);
        }
    }
}
