/*
 * Handles taps on router list rows and sends each one to one of three fragment actions. The
 * add-router row opens the connecting step. An encrypted network opens the password dialog. An
 * open network is saved at once with an empty password and the open-encryption string. While the
 * fragment refuses clicks or already holds a dialog, taps are only logged.
 */
package app.mapcreate.ui;

import android.view.View;
import android.widget.AdapterView;

import com.zennolor.GRS830.R;

import app.ble.WifiNetwork;
import app.util.AppLogger;

/** アダプタの子view クリックイベント　*/
class WifiRouterItemClickListener implements AdapterView.OnItemClickListener
{
    final WifiRouterSelectFragment fragment;

    WifiRouterItemClickListener(WifiRouterSelectFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Taps are ignored while canClick is false or a fragment dialog is open, so repeated
        // taps cannot open two dialogs or save twice.
        if (fragment.canClick())
        {
            if (fragment.dialog == null) {
                // The item comes from the parent, so it is whatever the adapter holds at this
                // position; isAddItem receives both the item and its position.
                WifiNetwork wifiNetwork = (WifiNetwork) parent.getItemAtPosition(position);

                if (fragment.isAddItem(wifiNetwork, position)) {
                    // 接続ステップを表示する
                    fragment.showConnectingStep();

                } else {
                    // Open networks skip the password dialog and are saved directly with an empty
                    // password.
                    if (fragment.isEncrypted(wifiNetwork.getEncryption())) {
                        // パスワード設定画面を表示する
                        fragment.showPasswordDialog(wifiNetwork);
                    } else {
                        // パスワードなしでルータ設定を保存する
                        fragment.saveWifiSettings(wifiNetwork.getSsid(), "", fragment.getString(R.string.encryption_open));
                    }
                }
            }
            else {
                AppLogger.logVerbose(WifiRouterSelectFragment.TAG, "validation error dialog is showing.");
            }
        }
        else {
            AppLogger.logVerbose(WifiRouterSelectFragment.TAG, "tapped item repeatedly.");
        }
    }
}
