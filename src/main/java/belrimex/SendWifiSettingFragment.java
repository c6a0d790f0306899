/*
 * Step screen that sends the selected SSID and key to the machine over Bluetooth, then waits while
 * the machine joins the router. onResume checks the activity's connection state and, unless the
 * link is down, calls checkWifiSetup to send the settings or accept that a send is already under
 * way. onSetupResult and onDisconnect report back, and once routerConnecting is true a dropped
 * link no longer counts as an error. The error dialog reconnects from step 1 after a disconnect
 * and cancels setup otherwise.
 */
package belrimex;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.ui.dialog.MessageDialog;
import app.util.AppLogger;
import machine.BluetoothConnectListener;
import machine.MachineCommand;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.bluetoothconnect.BluetoothConnectActivity;

public class SendWifiSettingFragment extends BaseConnectFragment
        implements BluetoothConnectListener {

    private static final String TAG = SendWifiSettingFragment.class.getSimpleName();

    /**
     * Assigned in onCreateView; showRouterConnecting relies on it.
     */
    private TextView statusMessage = null;

    /**
     * Rulo がルーターと接続しに行っているかどうか。
     */
    private boolean routerConnecting = false;

    private void checkWifiSetup() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BluetoothConnectActivity) {
            BluetoothConnectActivity btActivity = (BluetoothConnectActivity) activity;
            MachineCommand command = btActivity.getConnectionState();
            boolean failed;
            // GET_SSID_LIST and GET_MAC_ADDR always take the send branch, as does every state when
            // newSetting is false.
            if (command != MachineCommand.GET_SSID_LIST && command != MachineCommand.GET_MAC_ADDR
                    && BluetoothConnectActivity.newSetting) {
                // WiFi環境の再設定モードでは SETUP_SSID_PSK より前の状態ならエラー。
                failed = command.ordinal() < MachineCommand.SETUP_SSID_PSK.ordinal();
            } else {
                // SSID、PSK を送信。
                failed = !btActivity.setSsidPskSetup();
            }

            // In the compare branch a state at or after SETUP_SSID_PSK in enum order counts as a
            // send already started, so nothing is sent and no error is shown.
            if (failed) {
                showSendError();
            }
        }
    }

    private void showSendError() {
        // The dialog can be requested from Bluetooth callbacks, which may arrive after the
        // fragment has left its activity.
        if (isAdded()) {
            MessageDialog dialog = new MessageDialog(getContext());
            dialog.setMessage(getString(R.string.sendWifiSettingToRuloError));
            dialog.alignMessageLeft();
            dialog.setPositiveButtonWithListener(getString(R.string.dialog_positive_button_text),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // disconnected is set only by onDisconnect, so a send error on a live
                            // link cancels setup instead of reconnecting.
                            if (disconnected) {
                                startConnect(1);
                            } else {
                                goBack();
                            }
                        }
                    });
            dialog.show();
        }
    }

    private void showRouterConnecting() {
        statusMessage.setText(R.string.waitingRuloConnectingRouter);
    }

    @Override
    public void onResume() {
        AppLogger.logVerbose(TAG, "onResume START");

        super.onResume();

        FragmentActivity activity = getActivity();
        if (activity instanceof BluetoothConnectActivity) {
            BluetoothConnectActivity btActivity = (BluetoothConnectActivity) activity;
            if (btActivity.getConnectionState() == MachineCommand.NONE) {
                // 切断されている。
                if (recreating) {
                    // 再生成でここにきたときは BT 選択画面からやり直し。
                    btActivity.navigateToStep(1);

                    AppLogger.logVerbose(TAG, "onResume END for recreating");
                } else {
                    // エラー。コマンドは実行しない。
                    AppLogger.logVerbose(TAG, "onResume END for error");
                }
                // Returning here skips checkWifiSetup, so nothing is sent while the link is down.
                return;
            }
        }

        // 送信処理中の可能性あり。
        checkWifiSetup();

        AppLogger.logVerbose(TAG, "onResume END");
    }

    public void onSetupResult(int resultCode) {
        // 0 is the only success code; every other value opens the send error dialog.
        if (resultCode == 0) {
            // Rulo がルーターと接続しに行っている。

            routerConnecting = true;

            showRouterConnecting();
        } else {
            showSendError();
        }
    }

    @Override
    public void onDisconnect() {
        AppLogger.logVerbose(TAG, "onDisconnect START");

        disconnected = true;

        // Once the machine is joining the router, losing Bluetooth is not reported as a failure.
        if (!routerConnecting) {
            showSendError();
        }

        AppLogger.logVerbose(TAG, "onDisconnect END");
    }

    @Override
    public void onAttach(Context context) {
        AppLogger.logVerbose(TAG, "onCreateView START");

        // Set before onCreateView runs, so the base layout gets the connecting colour.
        super.onAttach(context);

        // 背景あり。
        coloredBackground = true;

        AppLogger.logVerbose(TAG, "onCreateView END");
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onCreateView START");

        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Kept so the text can later switch to the router-connecting message.
        statusMessage = (TextView) v.findViewById(R.id.statusMessage);
        statusMessage.setText(R.string.sendWifiSettingToRulo);

        AppLogger.logVerbose(TAG, "onCreateView END");
        return v;
    }
}
