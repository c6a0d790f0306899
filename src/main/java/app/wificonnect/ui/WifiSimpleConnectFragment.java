/*
 * Wi-Fi setup guide screen: it inflates fragment_wifi_simple_connect_1000, then wires the Next
 * button to StepNavigateClick and the help image to ShowDialogClick, both bound to this fragment.
 * When attached, it keeps the hosting WifiConnectActivity and takes connectionMode from the
 * RuloState singleton.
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
import rulo.state.RuloState;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.wificonnect.WifiConnectActivity;

/**
 * WiFi設定ガイド画面.
 */
public class WifiSimpleConnectFragment extends BaseFragment {

    private static final String TAG = WifiSimpleConnectFragment.class.getSimpleName();

    /**
     * Starts at RuloState.STATE_IDLE and is replaced in onAttach by getSyncCount, so it holds the
     * value from the latest attach.
     */
    private int connectionMode = RuloState.STATE_IDLE;

    /**
     * 設定画面Activity.
     */
    WifiConnectActivity wifiActivity = null;

    @Override
    public void onAttach(Context context) {
        AppLogger.logVerbose(TAG, "onAttach START");

        super.onAttach(context);

        // Under any other host, wifiActivity stays null.
        if (context instanceof WifiConnectActivity) {
            this.wifiActivity = (WifiConnectActivity) context;
        }
        this.connectionMode = RuloState.getInstance().getSyncCount();

        AppLogger.logVerbose(TAG, "onAttach END");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onCreateView START");

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_wifi_simple_connect_1000, container, false);

        // 次へボタン
        View btnNext = rootView.findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new StepNavigateClick(this));
        // ヘルプ画像ボタン
        View imgDesc = rootView.findViewById(R.id.wifiDescription);
        // The help image is itself clickable; its handler, like the one on Next, gets this
        // fragment.
        imgDesc.setOnClickListener(new ShowDialogClick(this));

        AppLogger.logVerbose(TAG, "onCreateView END");
        return rootView;
    }
}
