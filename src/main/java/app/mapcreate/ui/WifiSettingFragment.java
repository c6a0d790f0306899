/*
 * Waiting screen shown while Wi-Fi settings are being sent over Bluetooth. onResume reads the
 * activity's SetupStep and either returns to screen 1, returns silently, or runs
 * checkWifiSettingState, which may show the send error dialog. onSettingResult handles the send
 * result: 0 sets dialogShown and switches the status text to the router-connecting message, and
 * any other value shows the error dialog. onDisconnect sets disconnected and shows the error only
 * while that switch has not happened, so no error follows a successful result.
 */
package app.mapcreate.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.mapcreate.MapCreateActivity;

import app.ui.dialog.MessageDialog;
import machine.BluetoothConnectListener;
import app.devicesetup.state.SetupStep;
import app.util.AppLogger;

/**
 * Wi-Fi設定送信中のFragment
 */
public class WifiSettingFragment extends BaseBluetoothFragment
                                 implements BluetoothConnectListener
{
    /**
     * ログ用タグ
     */
    private static final String TAG = WifiSettingFragment.class.getSimpleName();

    // -------------------------------------------------------------------------------------------

    /**
     * ステータスメッセージ領域のView
     */
    private TextView statusMessage = null;

    /**
     * ルーター接続待ちの表示に切り替え済みかどうかを表すフラグ
     */
    private boolean dialogShown = false;

    // -------------------------------------------------------------------------------------------

    /**
     * Wi-Fi設定の状態をチェックし、必要であればエラーダイアログを表示する
     */
    private void checkWifiSettingState() {
        FragmentActivity activity = getActivity();
        if (activity instanceof MapCreateActivity) {
            MapCreateActivity mapCreateActivity = (MapCreateActivity) activity;
            SetupStep currentStep = mapCreateActivity.getSetupStep();

            boolean showError;
            // With wifiModeOn set and a step other than GET_SSID_LIST or GET_MAC_ADDR, the result
            // depends only on the step's declared order. Otherwise it depends on
            // setSsidPskSetup().
            if (currentStep != SetupStep.GET_SSID_LIST
                    && currentStep != SetupStep.GET_MAC_ADDR
                    && MapCreateActivity.wifiModeOn) {
                // Example: with wifiModeOn set, a step declared before SETUP_SSID_PSK shows the
                // error, and SETUP_SSID_PSK or any later step does not. Reordering the SetupStep
                // constants changes this result.
                showError = (currentStep.ordinal() < SetupStep.SETUP_SSID_PSK.ordinal());
            }
            else {
                // Each time this branch runs, setSsidPskSetup() is called, and a false return
                // shows the error.
                showError = !mapCreateActivity.setSsidPskSetup();
            }

            if (showError) {
                // Wi-Fi設定中のエラーダイアログを表示する
                showSendErrorDialog();
            }
        }
    }

    /**
     * Wi-Fi設定中のエラーダイアログを表示する
     */
    private void showSendErrorDialog() {
        // When isAdded() is false the error is dropped, and nothing shows it later.
        if (isAdded()) {
            MessageDialog dialog = new MessageDialog(getContext());
            dialog.setMessage(getString(R.string.sendWifiSettingToRuloError));
            dialog.alignMessageLeft();
            dialog.setPositiveButtonWithListener(
                    getString(R.string.dialog_positive_button_text),
                    new RangeDialogClickListener(this, dialog));
            // Each call builds a new dialog, so a resume that fails the check again shows another
            // one.
            dialog.show();
        }
    }

    /**
     * Wi-Fiルーターと接続中の表示にする
     */
    private void showRouterConnectingStatus() {
        // statusMessage is assigned in onCreateView, so this needs the view to exist.
        statusMessage.setText(R.string.waitingRuloConnectingRouter);
    }

    // -------------------------------------------------------------------------------------------
    // Fragment のサブクラス用ライフサイクルメソッド

    /** {@inheritDoc} */
    @Override
    public void onResume() {
        AppLogger.logVerbose(TAG, "onResume START");
        super.onResume();

        FragmentActivity activity = getActivity();
        if (activity instanceof MapCreateActivity) {
            MapCreateActivity mapCreateActivity = (MapCreateActivity) activity;
            // Only NONE with restoredFromState navigates; NONE without it returns early and skips
            // checkWifiSettingState. A host that is not MapCreateActivity goes on to the check,
            // which then does nothing.
            if (mapCreateActivity.getSetupStep() == SetupStep.NONE) {
                if (restoredFromState) {
                    // 状態から復元された場合は最初の画面に移動する
                    mapCreateActivity.goToFragment(1);
                    AppLogger.logVerbose(TAG, "onResume END for recreating");
                }
                else {
                    AppLogger.logVerbose(TAG, "onResume END for error");
                }
                return;
            }
        }

        checkWifiSettingState();
        AppLogger.logVerbose(TAG, "onResume END");
    }

    // -------------------------------------------------------------------------------------------
    // インターフェースからのメソッド実装

    /** {@inheritDoc} */
    @Override
    public void onDisconnect() {
        AppLogger.logVerbose(TAG, "onDisconnect START");
        // disconnected is set whether or not the error dialog is shown.
        disconnected = true;

        // ルーター接続待ちの表示に切り替えていなければエラーダイアログを表示する
        if (!dialogShown) {
            showSendErrorDialog();
        }

        AppLogger.logVerbose(TAG, "onDisconnect END");
    }

    // -------------------------------------------------------------------------------------------
    // 公開メソッド

    /**
     * Wi-Fi設定の結果を受け取る
     *
     * @param result 実行結果
     */
    public void onSettingResult(int result) {
        if (result == 0) {
            // Set before the text switch, so a disconnect that arrives afterwards shows no error.
            dialogShown = true;
            showRouterConnectingStatus();
        }
        else {
            // エラーダイアログを表示する
            showSendErrorDialog();
        }
    }

    // -------------------------------------------------------------------------------------------
    // Fragment のライフサイクルメソッド実装

    /** {@inheritDoc} */
    @Override
    public void onAttach(Context context) {
        AppLogger.logVerbose(TAG, "onCreateView START");
        super.onAttach(context);

        // Set before super.onCreateView reads it, so this screen gets the tinted background.
        useColoredBackground = true;

        AppLogger.logVerbose(TAG, "onCreateView END");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onCreateView START");
        View baseView = super.onCreateView(inflater, container, savedInstanceState);

        // Kept in a field for showRouterConnectingStatus, which replaces this first text.
        statusMessage = baseView.findViewById(R.id.statusMessage);
        statusMessage.setText(R.string.sendWifiSettingToRulo);

        AppLogger.logVerbose(TAG, "onCreateView END");
        return baseView;
    }
}
