/*
 * Three destinations are possible. When the flow began from a router change, it goes to the
 * preference top screen. Otherwise it opens device registration with one of two fragment extras
 * chosen from the sync count. If the phone is not on the expected network, it opens the system
 * Wi-Fi settings instead.
 */
package app.wificonnect.ui;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.zennolor.GRS830.activity.FragmentHostActivity;
import com.zennolor.GRS830.activity.mydevice.MyDeviceRegistrationActivity;
import com.zennolor.GRS830.activity.settingmenu.PreferenceTopActivity;

import app.telnemex.RuloNetworkUtils;
import app.util.AppUtils;
import rulo.state.RuloState;

/**
 * 「次へ」ボタンのクリックアクション<BR>
 * 接続中のSSIDを判定し、次の画面またはWi-Fi設定画面へ遷移する。<BR>
 */
class ConnectedNextClick implements View.OnClickListener {
    final WifiConnectDirectionFragment fragment;
    /**
     * SSID read from the fragment arguments when the view was created; it is checked against the
     * current connection again on each click.
     */
    final String ssid;

    ConnectedNextClick(WifiConnectDirectionFragment fragment, String ssid) {
        this.fragment = fragment;
        this.ssid = ssid;
    }

    @Override
    public void onClick(View v) {
        if (RuloNetworkUtils.isBeforeConnectingSsid(fragment.getContext(), ssid)) {
            Intent intent;
            // Router-change entry returns to the settings top screen; CLEAR_TOP drops any
            // activities above an existing instance of it.
            if (fragment.activity.isFromChangeRouter()) {
                intent = new Intent(fragment.getContext(), PreferenceTopActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                fragment.startActivity(intent);
            } else {
                // isTargetModel decides from the sync count which registration fragment is
                // requested; only the first branch also sets EXTRA_FROM_WIFI_CONNECT_SETTING.
                if (AppUtils.isTargetModel(RuloState.getInstance().getSyncCount())) {
                    intent = new Intent(fragment.getContext(), MyDeviceRegistrationActivity.class);
                    intent.putExtra(FragmentHostActivity.SHOW_FRAGMENT_EXTRA, 18);
                    intent.putExtra(MyDeviceRegistrationActivity.EXTRA_FROM_WIFI_CONNECT_SETTING, true);
                }else{
                    intent = new Intent(fragment.getContext(), MyDeviceRegistrationActivity.class);
                    intent.putExtra(FragmentHostActivity.SHOW_FRAGMENT_EXTRA, 6);
                }

                fragment.startActivity(intent);
            }

        } else {
            // 接続中のSSIDが異なる場合はWi-Fi設定画面へ
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            // NEW_TASK lets the system settings screen start in its own task, apart from the app's
            // back stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            fragment.startActivity(intent);
        }
    }
}
