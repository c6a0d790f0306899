/*
 * WPS guide screen for starting WPS from the router. onCreateView shows an HTML-formatted step
 * message and wires two buttons. Next opens BluetoothConnectActivity through
 * BluetoothConnectClickListener, and the lamp-off button moves the hosting WifiConnectActivity to
 * screen index 12 through LampOffClickListener. onAttach keeps that activity, which the lamp-off
 * path needs.
 */
package app.wificonnect.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.area.BaseFragment;
import app.util.AppLogger;
import app.util.AppUtils;
import rulo.state.RuloState;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.wificonnect.WifiConnectActivity;

/**
 * WPS接続(ルータ側WPSボタン)ガイド画面.
 */
public class WpsConnectFromRouterFragment extends BaseFragment {

    private static final String TAG = WpsConnectFromRouterFragment.class.getSimpleName();

    /**
     * 設定画面Activity.
     */
    WifiConnectActivity wifiActivity = null;

    @Override
    public void onAttach(Context context) {
        AppLogger.logVerbose(TAG, "onAttach START");

        super.onAttach(context);

        // Another host leaves wifiActivity null; only the lamp-off path reads it, while Next uses
        // only the fragment's context.
        if (context instanceof WifiConnectActivity) {

            this.wifiActivity = (WifiConnectActivity) context;
        }

        AppLogger.logVerbose(TAG, "onAttach END");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The local copy has the same value as the static tag.
        final String TAG = WpsConnectFromRouterFragment.TAG;
        AppLogger.logVerbose(TAG, "onCreateView START");
        RuloState ruloState = RuloState.getInstance();
        int connectionMode = ruloState.getSyncCount();

        View rootView = inflater.inflate(R.layout.fragment_wifi_wps_connect_from_router_1000, container, false);

        // メッセージに画像を表示
        TextView tmpMessage = rootView.findViewById(R.id.messageConnectLaundryLANWithWPSProcess3);
        // The resource string is passed through AppUtils.fromHtmlCompat before display rather than
        // set as plain text.
        tmpMessage.setText(AppUtils.fromHtmlCompat(this.getString(R.string.messageConnectLaundryLANWithWPSProcess3_from_router_1000)));

        // 次へボタン
        View btnNext = rootView.findViewById(R.id.buttonNext);
        // Bluetooth接続画面へ遷移する。
        btnNext.setOnClickListener(new BluetoothConnectClickListener(this));

        // ルーターWPSランプ消灯 ボタン
        View btnLampOff = rootView.findViewById(R.id.buttonLampOff);
        // ルーターWPSランプ消灯 ナビゲーション
        btnLampOff.setOnClickListener(new LampOffClickListener(this));

        AppLogger.logVerbose(TAG, "onCreateView END");

        return rootView;
    }
}
