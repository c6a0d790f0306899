/*
 * Guides the phone onto the Rulo soft AP network and then sends it the stored Wi-Fi credentials. A
 * connectivity receiver, registered in onResume and removed in onPause, redraws the screen through
 * showConnectionState whenever the network changes. The two buttons either advance, post the saved
 * SSID, PSK and security type through postWifiSetting, or open the system Wi-Fi settings. The
 * post's result comes back in SoftApWifiSettingPostCallback, and failures appear in alertDialog,
 * whose OK button returns two history steps.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;

import app.area.BaseFragment;
import app.devicesetup.net.SsidPskSetupRequest;
import app.telnemex.RuloNetworkUtils;
import app.ui.dialog.MessageDialog;
import app.util.AppLogger;
import app.util.PreferenceStore;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.PanaRuloApplication;
import com.zennolor.GRS830.activity.wificonnect.WifiConnectActivity;

/**
 * WiFi接続(ルロ側Soft APモード)ガイド画面.
 */
public class SoftApSelectFragment extends BaseFragment {

    /**
     * Shared with WifiStateReceiver2 and SoftApWifiSettingPostCallback so that their logs carry
     * this screen's tag.
     */
    static final String TAG = SoftApSelectFragment.class.getSimpleName();

    /**
     * 設定画面Activity.
     */
    WifiConnectActivity wifiActivity = null;

    /**
     * WiFi情報監視Receiver.
     */
    WifiStateReceiver2 wifiReceiver = null;
    /**
     * Taken from this fragment in onCreateView and handed to SsidPskSetupRequest with each post.
     */
    LoaderManager loaderManager;
    /**
     * Increased after each post, so the first request uses 0 and the next uses 1, giving each call
     * its own request ID.
     */
    private int requestCode = 0;

    /**
     * アラートダイアログ.
     */
    MessageDialog alertDialog;

    @Override
    public void onAttach(Context context) {
        AppLogger.logVerbose(TAG, "onAttach START");

        super.onAttach(context);

        // Only a WifiConnectActivity host sets wifiActivity; showConnectionState, postWifiSetting
        // and the dialogs all dereference it, so this screen needs that host.
        if (context instanceof WifiConnectActivity) {
            this.wifiActivity = (WifiConnectActivity) context;
        }

        AppLogger.logVerbose(TAG, "onAttach END");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onCreateView START");
        // Set before the buttons are wired, so it exists by the time any click reaches
        // postWifiSetting.
        this.loaderManager = LoaderManager.getInstance(this);
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_wifi_soft_ap_select_810, container, false);

        // ルロSSID
        TextView ssid = rootView.findViewById(R.id.tvRuloSSID);
        ssid.setText(getString(R.string.setting_rulo_ssid));

        // 次へボタン
        Button btnNext = rootView.findViewById(R.id.buttonNext);
        btnNext.setOnClickListener(new SoftApNextClickListener(this));

        // WiFi設定へ遷移ボタン
        Button btnWifiSetting = rootView.findViewById(R.id.buttonGoWifiSetting);
        // WiFi設定へ遷移
        btnWifiSetting.setOnClickListener(new SoftApGoWifiSettingClickListener(this));

        // WiFi情報
        this.showConnectionState(false, rootView);

        // The receiver keeps this rootView so that later broadcasts redraw the same views that
        // were first drawn as disconnected just above.
        this.wifiReceiver = new WifiStateReceiver2(this, rootView);

        AppLogger.logVerbose(TAG, "onCreateView END");

        return rootView;
    }

    @Override
    public void onResume() {
        AppLogger.logVerbose(TAG, "onResume START");

        super.onResume();

        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered in onResume and unregistered in onPause, so the screen tracks connectivity
        // only while it is resumed.
        this.requireContext().registerReceiver(this.wifiReceiver, filter);

        AppLogger.logVerbose(TAG, "onResume END");
    }

    @Override
    public void onPause() {
        AppLogger.logVerbose(TAG, "onPause START");

        if (this.wifiReceiver != null) {
            this.requireContext().unregisterReceiver(this.wifiReceiver);
        }

        super.onPause();

        AppLogger.logVerbose(TAG, "onPause END");
    }

    /**
     * WiFi設定(Soft APモード)を行う.
     */
    final void postWifiSetting() {
        AppLogger.logVerbose(TAG, "postWifiSetting START");

        try {
            // The application context is what PreferenceStore reads the SSID, PSK and certificate
            // setting from.
            PanaRuloApplication app = (PanaRuloApplication) PanaRuloApplication.getAppContext();
            // プログレス表示
            this.wifiActivity.showProgress();

            // WiFi接続情報設定
            SsidPskSetupRequest request = new SsidPskSetupRequest();
            // The request goes to the connected Rulo address on the soft AP port taken from
            // resources, with the saved SSID, the PSK and the security type parsed from the stored
            // value; the callback handles both outcomes.
            request.setupSsidPsk(
                    this.requireContext(),
                    this.loaderManager,
                    this.requestCode++,
                    RuloNetworkUtils.getConnectedRuloAddress(this.requireContext()),
                    getResources().getInteger(R.integer.setting_rulo_soft_ap_port),
                    PreferenceStore.loadSsid(app),
                    PreferenceStore.loadPsk(app),
                    SsidPskSetupRequest.parseSecurityType(PreferenceStore.loadCert(app)),
                    new SoftApWifiSettingPostCallback(this)
            );

            AppLogger.logVerbose(TAG, "postWifiSetting END");

        } catch (Exception e) {
            // If building or sending the request throws, the error is logged and the progress just
            // shown is hidden, with no dialog.
            AppLogger.logError(TAG, e);

            this.wifiActivity.dismissProgressDialog();
        }
    }

    /**
     * WiFi接続状態を表示する.
     *
     * @param isConnected 接続状態
     * @param rootView    Viewの親
     */
    final void showConnectionState(boolean isConnected, ViewGroup rootView) {

        // In the connected state the SSID block, both messages and the settings button are hidden,
        // Next is shown, back is hidden and the step bar is set to 80.
        if (isConnected) {
            // メッセージ5設定
            TextView message5 = rootView.findViewById(R.id.tvMessage5);
            message5.setText(this.getString(R.string.messageConnectRuloLANDetailProcess12));
            LinearLayout layoutSSID = rootView.findViewById(R.id.layoutSSID);
            layoutSSID.setVisibility(View.GONE);
            // メッセージ1
            TextView tvMessage1 = rootView.findViewById(R.id.tvMessage1);
            tvMessage1.setVisibility(View.GONE);
            // メッセージ2
            TextView tvMessage2 = rootView.findViewById(R.id.tvMessage2);
            tvMessage2.setVisibility(View.GONE);
            // WiFi接続設定へボタン
            Button btnWifiSetting = rootView.findViewById(R.id.buttonGoWifiSetting);
            btnWifiSetting.setVisibility(View.GONE);
            // 次へボタン
            Button btnNext = rootView.findViewById(R.id.buttonNext);
            btnNext.setVisibility(View.VISIBLE);
            // プログレスバー設定
			this.wifiActivity.setBackButtonVisible(false);
            this.wifiActivity.setStepProgress(80);
        } else {
            // メッセージ5設定
            TextView message5 = rootView.findViewById(R.id.tvMessage5);
            // The disconnected branch reverses every visibility, restores back and sets the bar to
            // 70, so a single broadcast can flip the screen either way.
            message5.setText(this.getString(R.string.messageConnectRuloLANDetailProcess2));
            LinearLayout layoutSSID = rootView.findViewById(R.id.layoutSSID);
            layoutSSID.setVisibility(View.VISIBLE);
            // メッセージ1
            TextView tvMessage1 = rootView.findViewById(R.id.tvMessage1);
            tvMessage1.setVisibility(View.VISIBLE);
            // メッセージ2
            TextView tvMessage2 = rootView.findViewById(R.id.tvMessage2);
            tvMessage2.setVisibility(View.VISIBLE);
            // WiFi接続設定へボタン
            Button btnWifiSetting = rootView.findViewById(R.id.buttonGoWifiSetting);
            btnWifiSetting.setVisibility(View.VISIBLE);
            // 次へボタン
            Button btnNext = rootView.findViewById(R.id.buttonNext);
            btnNext.setVisibility(View.GONE);
            // プログレスバー設定
			this.wifiActivity.setBackButtonVisible(true);
            this.wifiActivity.setStepProgress(70);
        }
    }

    /**
     * エラーダイアログを表示する.
     *
     * @param layoutId ダイアログのレイアウトID
     */
    final void showErrorDialog(int layoutId) {
        //Dialogが表示中だったらキャンセルする
        if (this.alertDialog != null && this.alertDialog.isShowing()) {
            this.alertDialog.dismiss();
        }

        // A fresh dialog replaces any earlier one, and the earlier one is dismissed first so that
        // two error dialogs do not stack.
        this.alertDialog = new MessageDialog(this.wifiActivity);
        // The layout ID chooses the dialog's top content, for example
        // AppUtils.getWifiRouterSettingFailureLayout() from the post callback.
        this.alertDialog.setTopLayoutResource(layoutId);
        this.alertDialog.setPositiveButtonWithListener(
                this.wifiActivity.getString(R.string.btnOk),
                new ErrorOkClickListener(this)
        );
        this.alertDialog.show();
    }

}
