/*
 * Drives the router selection step over the robot's access point in a fixed order. Each onResume
 * shows progress and asks for the MAC address, then onMacAddressReceived asks for the router list,
 * which parseSsidList turns into rows. A chosen router reaches connectToSsid, which stores the
 * choice in WifiConnectActivity's static fields and posts it. Every request goes to the connected
 * robot address on the soft AP port resource, using a loader id from requestCounter, and replies
 * return through callback classes that hold this fragment.
 */
package app.wificonnect.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;

import com.google.android.material.textfield.TextInputLayout;
import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.wificonnect.WifiConnectActivity;

import java.util.ArrayList;
import java.util.Map;

import app.area.BaseFragment;
import app.devicesetup.net.GetMacAddressRequest;
import app.devicesetup.net.GetSsidListRequest;
import app.devicesetup.net.SecurityType;
import app.devicesetup.net.SsidPskSetupRequest;
import app.exception.ScheduleException;
import app.telnemex.RuloNetworkUtils;
import app.ui.dialog.MessageDialog;
import app.util.AppLogger;
import app.util.AppUtils;

/**
 * WiFiルーター選択画面(ルロ側Soft APモード).<br>
 * Reads the robot's MAC address and then its router list over the robot's access point. A router
 * picked from the list (with its password when it is encrypted) is sent to the robot, and screen 9
 * follows.
 */
public class WifiStepFragmentI extends BaseFragment {

    static final String TAG = WifiStepFragmentI.class.getSimpleName();

    /**
     * 設定画面Activity.
     */
    WifiConnectActivity wifiActivity = null;

    /**
     * Router rows; the last row is the "other" item.
     */
    RouterListAdapter ssidAdapter = null;

    /**
     * MACアドレス表示.
     */
    TextView macAddressView = null;

    /**
     * Password validation error dialog; list taps are ignored while it is set.
     */
    MessageDialog validationDialog = null;

    /**
     * エラーダイアログ.
     */
    MessageDialog errorDialog = null;

    /**
     * Taken when the view is built and used for every request.
     */
    LoaderManager loaderManager;

    /**
     * Each request uses the next number, starting at 0.
     */
    private int requestCounter = 0;

    /**
     * SSIDリストを解析して一覧に表示する.<br>
     * Each router comes as "SSID1", "SSID2", ... with the value "ssid,signal,security". An SSID
     * that holds commas keeps all but the last two fields.
     *
     * @param data 応答のパラメータ
     * @throws ScheduleException 電波強度が数値でない場合
     */
    final void parseSsidList(Map<String, String> data) throws ScheduleException {
        // Clearing first makes a new search replace the rows instead of adding to them.
        ssidAdapter.clear();
        // Stops at the first missing number, so with SSID1 and SSID3 present only SSID1 is read.
        for (int i = 1; data.containsKey("SSID" + i); i++) {
            String[] fields = data.get("SSID" + i).split(",");
            // split drops trailing empty fields, so "net,-40," yields two fields and that entry is
            // skipped.
            if (fields.length < 3) {
                continue;
            }
            RouterItem item = new RouterItem();
            StringBuilder ssid = new StringBuilder(fields[0]);
            // Joins every field but the last two back into the SSID: "a,b,-40,X" gives SSID "a,b",
            // signal -40 and a security type parsed from "X".
            for (int j = 1; j < fields.length - 2; j++) {
                ssid.append(",").append(fields[j]);
            }
            item.ssid = ssid.toString();
            try {
                item.signalLevel = Integer.parseInt(fields[fields.length - 2].trim());
            } catch (NumberFormatException e) {
                throw new ScheduleException("SSIDリストの解析に失敗しました。", e);
            }
            item.security = SsidPskSetupRequest.parseSecurityType(fields[fields.length - 1].trim());
            ssidAdapter.add(item);
        }
        // 末尾に「その他」
        RouterItem other = new RouterItem();
        // The "other" row gets only its label; its signal and security stay at RouterItem's
        // defaults.
        other.ssid = getString(R.string.labelOther);
        ssidAdapter.add(other);
        ssidAdapter.notifyDataSetChanged();
    }

    /**
     * MACアドレスを取得する. Progress stays shown until the router list has arrived.
     */
    private void requestMacAddress() {
        AppLogger.logVerbose(TAG, "getMacAddr START");
        this.wifiActivity.showProgress();
        new GetMacAddressRequest().getMacAddress(
                requireContext(),
                this.loaderManager,
                this.requestCounter++,
                RuloNetworkUtils.getConnectedRuloAddress(requireContext()),
                getResources().getInteger(R.integer.setting_rulo_soft_ap_port),
                new MacAddrCallback(this));
        AppLogger.logVerbose(TAG, "getMacAddr END");
    }

    /**
     * MACアドレス取得後にSSIDリストを取得する.
     */
    final void onMacAddressReceived() {
        AppLogger.logVerbose(TAG, "getSsidList START");
        new GetSsidListRequest().getSsidList(
                requireContext(),
                this.loaderManager,
                this.requestCounter++,
                RuloNetworkUtils.getConnectedRuloAddress(requireContext()),
                getResources().getInteger(R.integer.setting_rulo_soft_ap_port),
                new SsidListCallback(this));
        AppLogger.logVerbose(TAG, "getSsidList END");
    }

    /**
     * @return 設定失敗ダイアログのレイアウトID
     */
    final int getSetupErrorId() {
        return AppUtils.getWifiRouterSettingFailureLayout();
    }

    /**
     * ルーターの接続情報をルロに送信する.
     *
     * @param ssid     SSID
     * @param psk      パスワード
     * @param security 暗号化方式
     */
    final void connectToSsid(String ssid, String psk, SecurityType security) {
        AppLogger.logVerbose(TAG, "postWifiSetting START");
        try {
            // プログレス表示
            this.wifiActivity.showProgress();

            // Kept for screen 9, which saves them once the robot has joined the router.
            WifiConnectActivity.selectedSsid = ssid;
            // These statics outlive this fragment, so screen 9 can read them after this page is
            // gone.
            WifiConnectActivity.selectedPsk = psk;
            // Security is stored in the request class's string form, while the post itself
            // receives the SecurityType.
            WifiConnectActivity.selectedSecurity = SsidPskSetupRequest.securityTypeToString(security);

            new SsidPskSetupRequest().setupSsidPsk(
                    requireContext(),
                    this.loaderManager,
                    this.requestCounter++,
                    RuloNetworkUtils.getConnectedRuloAddress(requireContext()),
                    getResources().getInteger(R.integer.setting_rulo_soft_ap_port),
                    ssid, psk, security,
                    new WifiSettingPostCallback(this, ssid));
        } catch (Exception e) {
            AppLogger.logError(TAG, e);

            // A failure while building or starting the request is only logged. The progress is
            // dismissed so the screen can be used again.
            this.wifiActivity.dismissProgressDialog();
        }
        AppLogger.logVerbose(TAG, "postWifiSetting END");
    }

    /**
     * パスワード入力ダイアログを表示する.
     *
     * @param router 選択されたルーター
     */
    final void showPasswordInput(RouterItem router) {
        MessageDialog dialog = new MessageDialog(requireContext());
        TextInputLayout textInputLayout = new TextInputLayout(requireContext());
        EditText editText = new EditText(requireContext());
        dialog.setTitle(getString(R.string.prompt_password));
        // The password input type hides the text, and the end icon set below lets the user reveal
        // it.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        editText.setBackgroundResource(R.drawable.edittext_background);
        // Converts 8 dp into pixels for this screen's density before using it as padding.
        int padding = AppUtils.getPxFromDp(requireContext(), 8);
        editText.setPadding(padding, padding, padding, padding);
        textInputLayout.setEndIconMode(TextInputLayout.END_ICON_PASSWORD_TOGGLE);
        textInputLayout.addView(editText, 0, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog.setTopView(textInputLayout);

        // Connect sits on the negative button with SsidInputClickListener, which receives the
        // dialog, the field and the router. Cancel is the positive button, with no listener here.
        dialog.setNegativeButtonWithListener(getString(R.string.btnConnect),
                new SsidInputClickListener(this, dialog, editText, router));
        dialog.setPositiveButton(getString(R.string.btnCancel));
        dialog.show();
    }

    /**
     * エラーダイアログを表示する. OK goes back two screens.
     *
     * @param layoutId ダイアログのレイアウトID
     */
    final void showErrorDialog(int layoutId) {
        //Dialogが表示中だったらキャンセルする
        if (this.errorDialog != null && this.errorDialog.isShowing()) {
            // Only one error dialog is kept: a showing one is closed before the reference is
            // replaced.
            this.errorDialog.dismiss();
        }

        // Built on wifiActivity, so the host must be a WifiConnectActivity when an error is shown.
        this.errorDialog = new MessageDialog(this.wifiActivity);
        this.errorDialog.setTopLayoutResource(layoutId);
        this.errorDialog.setPositiveButtonWithListener(
                this.wifiActivity.getString(R.string.btnOk),
                new RetryClickListener(this));
        this.errorDialog.show();
    }

    @Override
    public void onAttach(Context context) {
        AppLogger.logVerbose(TAG, "onAttach START");

        super.onAttach(context);

        // On any other host, wifiActivity stays null.
        if (context instanceof WifiConnectActivity) {
            this.wifiActivity = (WifiConnectActivity) context;
        }

        AppLogger.logVerbose(TAG, "onAttach END");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onCreateView START");
        this.loaderManager = LoaderManager.getInstance(this);
        View rootView = inflater.inflate(R.layout.fragment_wifi_router_select, container, false);

        // 再検索ボタン
        rootView.findViewById(R.id.btnResearch).setOnClickListener(new ResearchWifiClickListener(this));

        // ルーター一覧
        ListView listView = rootView.findViewById(R.id.wifi_list_view);
        // A fresh empty adapter for each view; rows appear only after parseSsidList fills it.
        this.ssidAdapter = new RouterListAdapter(requireContext(), new ArrayList<RouterItem>());
        listView.setAdapter(this.ssidAdapter);
        listView.setOnItemClickListener(new RouterItemClickListener(this));

        // MACアドレス
        this.macAddressView = rootView.findViewById(R.id.macaddress_text_view);

        AppLogger.logVerbose(TAG, "onCreateView END");
        return rootView;
    }

    @Override
    public void onResume() {
        AppLogger.logVerbose(TAG, "onResume START");
        // Every resume, including a return from another screen, starts the MAC address and router
        // list requests again.
        super.onResume();

        // MACアドレス、続いてSSIDリストを取得する
        requestMacAddress();

        AppLogger.logVerbose(TAG, "onResume END");
    }
}
