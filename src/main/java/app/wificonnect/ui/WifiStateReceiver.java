/*
 * Reacts to connectivity broadcasts for WifiConnectDirectionFragment. On each one it decides
 * whether the reconnect has finished and calls showStep with the stored root view and the result.
 */
package app.wificonnect.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.zennolor.GRS830.R;

import app.telnemex.RuloNetworkUtils;
import app.ui.dialog.MessageDialog;
import app.util.AppLogger;

class WifiStateReceiver extends BroadcastReceiver {
    final WifiConnectDirectionFragment fragment;

    /** ルートビュー */
    private ViewGroup rootView;
    /** 接続を確認するSSID */
    private String ssid;

    /**
     * コンストラクタ
     *
     * @param rootView ルートビュー
     * @param ssid 接続を確認するSSID
     */
    WifiStateReceiver(WifiConnectDirectionFragment fragment, ViewGroup rootView, String ssid) {
        this.fragment = fragment;
        this.rootView = rootView;
        this.ssid = ssid;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String METHOD_NAME = "WifiStateReceiver onReceive";
        AppLogger.logVerbose(fragment.TAG, METHOD_NAME + " START");
        
        // While isConnectingRulo returns true the result stays false. Otherwise being on the
        // expected SSID gives true, and any other network gives false, plus a dialog in the
        // confirm step only.
        boolean isNextVisible = false;
        if(!RuloNetworkUtils.isConnectingRulo(fragment.getContext())) {
            if(RuloNetworkUtils.isBeforeConnectingSsid(fragment.getContext(), ssid)){
                isNextVisible = true;

            } else {

                //STEP2のみダイアログを出す
                if(fragment.step.equals(WifiConnectStep.WifiConnectConfirm)) {
                    MessageDialog dialog = new MessageDialog(fragment.getContext());
                    dialog.setMessage(fragment.getContext().getString(R.string.messageDiffSsid))
                            .setPositiveButton(fragment.getString(R.string.btnGoBack))
                            .show();
                }
                isNextVisible = false;
            }
        }

        // showStep runs on every broadcast, even when nothing changed. fragment.step must be
        // non-null, which onCreateView ensures before onResume registers this receiver.
        fragment.showStep(isNextVisible, rootView);
        AppLogger.logVerbose(fragment.TAG, METHOD_NAME + " END");
    }
}
