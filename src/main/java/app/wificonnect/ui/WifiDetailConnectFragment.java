/*
 * First detailed Wi-Fi setup screen: it inflates fragment_wifi_detail_connect_1000 and gives its
 * Next button a LocationCheckClick bound to this fragment. onNextClick opens Wi-Fi settings
 * through the hosting WifiConnectActivity.
 */
package app.wificonnect.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.area.BaseFragment;
import app.util.AppLogger;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.wificonnect.WifiConnectActivity;

/**
 * WiFI詳細設定1.
 */
public class WifiDetailConnectFragment extends BaseFragment {

    /**
     * Log tag for the START and END markers of the lifecycle methods.
     */
    private static final String TAG = WifiDetailConnectFragment.class.getSimpleName();

    /**
     * 設定画面Activity.
     */
    WifiConnectActivity wifiActivity = null;

    @Override
    public void onAttach(Context context) {
        AppLogger.logVerbose(TAG, "onAttach START");

        super.onAttach(context);

        // Only a WifiConnectActivity host sets wifiActivity; onNextClick dereferences it, so this
        // screen needs that host.
        if (context instanceof WifiConnectActivity) {

            this.wifiActivity = (WifiConnectActivity) context;
        }

        AppLogger.logVerbose(TAG, "onAttach END");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onCreateView START");

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_wifi_detail_connect_1000, container, false);

        // 次へボタン
        View btnNext = rootView.findViewById(R.id.buttonNext);
        // The click handler receives this fragment, so it has access to package-private members
        // such as onNextClick.
        btnNext.setOnClickListener(new LocationCheckClick(this));

        AppLogger.logVerbose(TAG, "onCreateView END");

        return rootView;
    }

    /**
     * 次へクリック時
     */
    final void onNextClick() {
        // 設定画面へ遷移
        this.wifiActivity.openWifiSettings();
    }
}
