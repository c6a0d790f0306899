/*
 * Drives the two-step reconnect guidance. onCreateView reads the target SSID from the arguments,
 * wires ConnectedNextClick and builds a WifiStateReceiver. onResume and onPause register and
 * unregister that receiver for connectivity broadcasts. Each broadcast ends in showStep, which
 * switches the screen between the instruction state and the completion state and records the
 * current state in step. The next button and the receiver are given the same SSID, so both judge
 * the connection against one value.
 */
package app.wificonnect.ui;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.wificonnect.WifiConnectActivity;

import app.area.BaseFragment;
import app.util.AppLogger;

/**
 * Wi-Fi接続先設定ユーザ案内表示機能<BR>
 * ルーターへの再接続をユーザに促す画面を表示し、
 * ネットワーク接続状態の変化に応じて表示を切り替える。<BR>
 */
public class WifiConnectDirectionFragment extends BaseFragment {
    static final String TAG = WifiConnectDirectionFragment.class.getSimpleName();

    /**
     * Current screen state; WifiStateReceiver reads it to show the different-SSID dialog only
     * while in WifiConnectConfirm.
     */
    WifiConnectStep step = null;
    /**
     * Set in onAttach only when the host is a WifiConnectActivity; showStep and ConnectedNextClick
     * use it without a null check.
     */
    WifiConnectActivity activity = null;

    /** BroadcastReceiver receiver */
    private WifiStateReceiver receiver = null;

    /**
     * ステップに応じた画面制御
     * @param isNextVisible ルーターへの再接続が完了している場合はtrue
     * @param view ルートビュー
     */
     final void showStep(boolean isNextVisible, ViewGroup view) {
        // Each branch sets the same eight views plus the back button, progress and step. A call
        // with either value therefore fully redraws the screen, whichever state came before.
        if (isNextVisible){
            ((TextView) view.findViewById(R.id.tvMessage1)).setText(getString(R.string.labelCompleteReconnectToTheRouter));
            // INVISIBLE keeps the space of the check text and image in the layout, while GONE
            // collapses the sample area and tvMessage2.
            view.findViewById(R.id.accessPointCheckText).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.accessPointSampleArea).setVisibility(View.GONE);
            view.findViewById(R.id.connectImage).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.tvMessage2).setVisibility(View.GONE);
            view.findViewById(R.id.tvMessage4).setVisibility(View.VISIBLE);
            ((Button) (view.findViewById(R.id.buttonNext))).setText(getString(R.string.btnGoNext));
            ((TextView) view.findViewById(R.id.tvMessage3)).setVisibility(View.GONE);
            activity.setBackButtonVisible(false);
            activity.setStepProgress(107);
            // Recording the step lets a later broadcast tell that the user already reached the
            // completion state.
            step = WifiConnectStep.WifiConnectConfirm;
        }else{
            ((TextView) view.findViewById(R.id.tvMessage1)).setText(getString(R.string.labelReconnectToTheRouter));
            view.findViewById(R.id.accessPointCheckText).setVisibility(View.VISIBLE);
            view.findViewById(R.id.accessPointSampleArea).setVisibility(View.VISIBLE);
            view.findViewById(R.id.connectImage).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tvMessage2).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tvMessage4).setVisibility(View.GONE);
            ((Button) (view.findViewById(R.id.buttonNext))).setText(getString(R.string.btnGoWifiSetting));
            ((TextView) view.findViewById(R.id.tvMessage3)).setVisibility(View.VISIBLE);
            activity.setBackButtonVisible(true);
            activity.setStepProgress(105);
            step = WifiConnectStep.WifiConnectDirection;
        }

    }

    @Override
    public void onPause() {
        // The receiver registered in onResume is removed here, so broadcasts reach it only while
        // the fragment is resumed. The two calls must stay paired, because unregistering a
        // receiver that is not registered throws.
        final String METHOD_NAME = "onPause";
        AppLogger.logVerbose(TAG, METHOD_NAME + " START");

            // ネットワーク接続状態変化イベントの受信を解除する
            getContext().unregisterReceiver(receiver);

        super.onPause();
        AppLogger.logVerbose(TAG, METHOD_NAME + " END");
    }

    @Override
    public void onResume() {
        final String METHOD_NAME = "onResume";
        AppLogger.logVerbose(TAG, METHOD_NAME + " START");

        super.onResume();

        // ネットワーク接続状態変化イベントを受け取る
        IntentFilter rulofilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // This registers the receiver built in onCreateView, which runs before onResume. From here
        // on, each CONNECTIVITY_ACTION broadcast calls WifiStateReceiver.onReceive.
        getContext().registerReceiver(receiver, rulofilter);

        AppLogger.logVerbose(TAG, METHOD_NAME + " END");
    }

    @Override
    public void onAttach(Context context) {
        final String METHOD_NAME = "onAttach";
        AppLogger.logVerbose(TAG, METHOD_NAME + " START");

        super.onAttach(context);

        // Other hosts leave activity null.
        if (context instanceof WifiConnectActivity) {
            this.activity = (WifiConnectActivity) context;
        }

        AppLogger.logVerbose(TAG, METHOD_NAME + " END");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final String METHOD_NAME = "onCreateView";
        AppLogger.logVerbose(TAG, METHOD_NAME + " START");

        // Requires an arguments bundle; if the key is absent the SSID is null, and both the button
        // and the receiver compare against that.
        String ssid = getArguments().getString(WifiConnectActivity.SELECTED_SSID_KEY);

        /*
         * 表示するレイアウトを inflate して必要箇所を更新する
         */
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_wifi_connect_direction, container, false);

        // 次へボタンのクリックアクション設定
        ((Button) (rootView.findViewById(R.id.buttonNext))).setOnClickListener(new ConnectedNextClick(this, ssid));

        // Built per view, so the receiver updates this rootView; onResume registers it afterwards.
        receiver = new WifiStateReceiver(this, rootView, ssid);

        // A fresh view starts in the instruction step until a broadcast calls showStep.
        step = WifiConnectStep.WifiConnectDirection;

        AppLogger.logVerbose(TAG, METHOD_NAME + " END");
        return rootView;
    }

}
