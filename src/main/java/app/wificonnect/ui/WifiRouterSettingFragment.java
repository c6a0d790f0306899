/*
 * Collects SSID, encryption key and security type and sends them to the connected device.
 * onCreateView wires the security label, whose text drives SecurityKeyWatcher, and the OK button,
 * which calls postWifiSetting. postWifiSetting validates the input, shows progress and copies the
 * values into WifiConnectActivity's static selected fields for later screens. It then starts an
 * SsidPskSetupRequest, and its WifiSettingCallback dismisses the progress and either moves on or
 * shows a failure dialog. securityType is shared with SecurityTypeListener, which replaces it when
 * the user picks a type.
 */
package app.wificonnect.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.wificonnect.WifiConnectActivity;

import app.area.BaseFragment;
import app.devicesetup.net.SecurityType;
import app.devicesetup.net.SsidPskSetupRequest;
import app.telnemex.RuloNetworkUtils;
import app.ui.dialog.MessageDialog;
import app.util.AppLogger;
import app.util.AppUtils;

/**
 * Wi-Fi接続先設定接続パラメータ入力機能<BR>
 * Wi-Fi接続先設定の接続パラメータを入力する画面を表示する機能を提供する<BR>
 */
public class WifiRouterSettingFragment extends BaseFragment {
    static final String TAG = WifiRouterSettingFragment.class.getSimpleName();

    /**
     * Set in onAttach only for a WifiConnectActivity host; postWifiSetting and WifiSettingCallback
     * use it without a null check.
     */
    WifiConnectActivity activity = null;

    /** ローダマネージャ */
    LoaderManager loaderManager;

    /**
     * Starts as Open to match the btnNone label set in onCreateView; SecurityTypeListener replaces
     * it and postWifiSetting sends it.
     */
    SecurityType securityType = SecurityType.Open;

    /**
     * Post-incremented on each submit and passed with the loader manager, giving 0 for the first
     * OK press that passes validation, 1 for the next, and so on.
     */
    private int requestCounter = 0;

    // -------------------------------------------------------------------------------
    // 基本処理系
    // -------------------------------------------------------------------------------

    final void hideKeyboard(View view) {
        Context context = getContext();
        // A click arriving after the fragment is detached, or without a view, does nothing instead
        // of failing.
        if (context != null && view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves a keyboard that was explicitly forced open on screen.
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    // -------------------------------------------------------------------------------
    // クリックイベント処理系
    // -------------------------------------------------------------------------------

    /**
     * 「OK」ボタンのクリックアクション。<BR>
     *
     * @param rootView 最上位レイアウト
     */
    final void postWifiSetting(ViewGroup rootView) {
        final String METHOD_NAME = "postWifiSetting";
        AppLogger.logVerbose(TAG, METHOD_NAME + " START");

        // 接続先設定の入力チェック
        String ssid = null;
        EditText editTextSsid0 = (EditText) rootView.findViewById(R.id.etSSID);

        // ssid stays null only if getText returns null, and validateSsid then receives that null.
        if (editTextSsid0.getText() != null) {
            ssid = ((EditText) rootView.findViewById(R.id.etSSID)).getText().toString();
        }

        // The key text is read and sent whatever its visibility; only its validation depends on
        // the field being shown.
        String pskPassword = ((EditText) rootView.findViewById(R.id.etCryptographyKey)).getText().toString();
        // A non-null result from either validator is an alert message; null means the value
        // passed.
        String ssidAlertText = AppUtils.validateSsid(getContext(), ssid);
        String pskAlertText = null;

        // 暗号キー入力欄が表示されている場合のみチェックする
        if (((TextView) rootView.findViewById(R.id.etCryptographyKey)).getVisibility() == View.VISIBLE) {
            pskAlertText = AppUtils.validatePassword(getContext(), pskPassword);
        }

        // アラート表示内容の準備
        String alertText = null;
        // Example: if both SSID and key fail, the two messages are joined by a newline in one
        // dialog; if only one fails, just that message is shown.
        if (ssidAlertText != null && pskAlertText != null) {
            alertText = ssidAlertText + "\n" + pskAlertText;
        } else if (ssidAlertText != null) {
            alertText = ssidAlertText;
        } else if (pskAlertText != null) {
            alertText = pskAlertText;
        }

        // アラートを表示
        if (alertText != null) {
            new MessageDialog(getContext())
                    .setMessage(alertText)
                    .setPositiveButton(getContext().getString(R.string.btnGoBack))
                    .show();
            // With invalid input nothing is sent, no progress is shown and the static selected
            // fields keep their previous values.
            return;
        }

        // 進捗ダイアログ表示
        activity.showProgress();

        // 接続先を設定する

        try {
            // 先に、グローバル領域にこの3つを保持
            WifiConnectActivity.selectedSsid = "";
            WifiConnectActivity.selectedPsk = "";
            WifiConnectActivity.selectedSecurity = "";

            // The fields now hold this attempt's values, with the SSID possibly null, before the
            // request starts; ChangeRouterNextClick later persists them.
            WifiConnectActivity.selectedSsid = ssid;
            WifiConnectActivity.selectedPsk = pskPassword;
            // The security value is stored in string form from securityTypeToString, while the
            // request below takes the enum itself.
            WifiConnectActivity.selectedSecurity = SsidPskSetupRequest.securityTypeToString(securityType);

            // Address and port come from the currently connected device and an integer resource.
            // The callback carries the submitted SSID forward, and requestCounter++ passes the
            // current value before it increments.
            new SsidPskSetupRequest().setupSsidPsk(
                    getContext(),
                    loaderManager, requestCounter++,
                    RuloNetworkUtils.getConnectedRuloAddress(getContext()),
                    getResources().getInteger(R.integer.setting_rulo_soft_ap_port), ssid, pskPassword,
                    securityType,
                    new WifiSettingCallback(this, ssid));

        } catch (Exception e) {
            // Exceptions are logged and not rethrown; nothing on this path dismisses the progress
            // dialog shown above.
            AppLogger.logError(TAG, e);
        }
        AppLogger.logVerbose(TAG, METHOD_NAME + " END");
    }

    // -------------------------------------------------------------------------------
    // ライフサイクル系
    // -------------------------------------------------------------------------------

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

        /*
         * 表示するレイアウトを inflate して必要箇所を更新する
         */
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_wifi_router_setting, container, false);

        // ローダの作成
        loaderManager = getLoaderManager();

        // 暗号方式
        // a. "設定しない"がデフォルト
        // b. "設定しない"に切り替え時→入力Box非表示
        // c. "設定しない"以外→入力Box表示
        final TextView buttonSecurity = (TextView) rootView.findViewById(R.id.buttonSecurity);
        // The watcher is added before the text is set, so the initial btnNone label immediately
        // hides the key fields to match securityType Open. Reversing these two lines would leave
        // the key fields visible at start.
        buttonSecurity.addTextChangedListener(new SecurityKeyWatcher(this, rootView));
        buttonSecurity.setText(getString(R.string.btnNone)); // ここで最初イベント発動
        // Clicking opens the type dialog; the result comes back through SecurityTypeListener,
        // which changes this label again and so fires the watcher.
        buttonSecurity.setOnClickListener(new SecurityButtonClick(this, buttonSecurity));

        // The root view is passed along so the inputs are read when OK is pressed, not when the
        // view is built.
        rootView.findViewById(R.id.buttonOK).setOnClickListener(new WifiRouterOkClick(this, rootView));

        // 入力欄以外のタップでキーボードを閉じる
        rootView.findViewById(R.id.baseView).setOnClickListener(new BaseViewClick(this));
        // Taps on the background and the button area both go through hideKeyboard.
        rootView.findViewById(R.id.buttonArea).setOnClickListener(new ButtonAreaClick(this));

        AppLogger.logVerbose(TAG, METHOD_NAME + " END");
        return rootView;
    }
}
