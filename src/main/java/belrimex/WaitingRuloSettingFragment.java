/*
 * Step screen that waits while the machine is registered and shows a failure or repair dialog when
 * registration goes wrong. onResume reads the activity's connection state and, unless the link is
 * down, calls checkConnectionState to open registration, start registerMachine or keep waiting.
 * onRegistrationResult and onConnectFailed report back. Both dialogs and onConnectFailed end in
 * onRetry, which reconnects from step 1 after a disconnect and cancels setup otherwise.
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

public class WaitingRuloSettingFragment extends BaseConnectFragment
        implements BluetoothConnectListener {

    private static final String TAG = WaitingRuloSettingFragment.class.getSimpleName();

    /**
     * disconnected is set only by onDisconnect here, so a lost link reconnects from step 1 while a
     * live one just cancels setup.
     */
    final void onRetry() {
        if (disconnected) {
            startConnect(1);
        } else {
            goBack();
        }
    }

    private void checkConnectionState() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BluetoothConnectActivity) {
            BluetoothConnectActivity btActivity = (BluetoothConnectActivity) activity;
            MachineCommand command = btActivity.getConnectionState();
            if (MachineCommand.GET_WIFI_STATUS == command
                    || MachineCommand.SETUP_SSID_PSK == command) {
                // 登録処理中。
                // PART ID が空の場合は登録画面を開く。
                if (btActivity.isPartIdEmpty()) {
                    // With no part id the registration screen is opened and this screen shows no
                    // dialog.
                    btActivity.openRegistration();
                } else {
                    if (btActivity.isAppReady()) {
                        // Resetting to NONE first means a later onResume takes the NONE branch
                        // instead of checking state again.
                        btActivity.setConnectionState(MachineCommand.NONE);
                        showRepairErrorDialog();
                    } else if (btActivity.registerMachine()) {
                        return;
                    } else {
                        showRegistrationFailureDialog();
                    }
                }

                return;
            } else if (MachineCommand.REGISTER_MACHINE == command
                    || MachineCommand.REGISTERED_MACHINE == command) {
                // 登録結果受信待ち。
                // コマンド送信や画面遷移は不要なのでおわり。
                return;
            }

            // Any state not handled above counts as a registration failure.
            showRegistrationFailureDialog();
        }
    }

    private void showRegistrationFailureDialog() {
        // getContext and getString need an attached fragment, and results can arrive after
        // detachment.
        if (!isAdded()) {
            return;
        }

        MessageDialog dialog = new MessageDialog(getContext());
        dialog.setTitle(getString(R.string.labelTitleRegistrationFailure));
        dialog.setBottomLayoutResource(R.layout.dialog_registration_failure);
        dialog.setPositiveButtonWithListener(getString(R.string.close),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Closing the dialog does not end the flow: onRetry then reconnects or
                        // cancels setup.
                        onRetry();
                    }
                });
        dialog.show();
    }

    private void showRepairErrorDialog() {
        if (isAdded()) {
            MessageDialog dialog = new MessageDialog(getContext());
            dialog.setMessage(getString(R.string.bluetoothRepairMachineConnectError));
            dialog.alignMessageLeft();
            dialog.setPositiveButtonWithListener(getString(R.string.btnOk),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            onRetry();
                        }
                    });
            dialog.show();
        }
    }

    public void onConnectFailed(Exception e) {
        // No dialog here: a connection failure goes straight to reconnecting or cancelling.
        onRetry();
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
                // Skipping checkConnectionState means no command is sent while the link is down.
                return;
            }
        }

        // 登録処理中の可能性あり。
        checkConnectionState();

        AppLogger.logVerbose(TAG, "onResume END");
    }

    public void onRegistrationResult(int resultCode) {
        // 0 is the only success code: the screen stays with its progress bar hidden, and any other
        // value opens the failure dialog.
        if (resultCode == 0) {
            // hide progress bar
            View v = getView();
            // Assumes the view still exists when the result arrives; getView returns null after
            // onDestroyView.
            View vProgressbar = v.findViewById(R.id.progressBar);
            vProgressbar.setVisibility(View.INVISIBLE);
        } else {
            // show failure dialog
            showRegistrationFailureDialog();
        }

    }

    @Override
    public void onDisconnect() {
        AppLogger.logVerbose(TAG, "onDisconnect START");

        // Unlike SendWifiSettingFragment no dialog is shown here; the flag only changes what
        // onRetry does later.
        disconnected = true;

        AppLogger.logVerbose(TAG, "onDisconnect END");
    }

    @Override
    public void onAttach(Context context) {
        AppLogger.logVerbose(TAG, "onAttach START");

        // The flag must be set here, before the base onCreateView reads it to tint the layout.
        super.onAttach(context);

        // 背景あり。
        coloredBackground = true;

        AppLogger.logVerbose(TAG, "onAttach END");
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onCreateView START");

        View v = super.onCreateView(inflater, container, savedInstanceState);
        TextView tv = (TextView) v.findViewById(R.id.statusMessage);
        tv.setText(R.string.waitingRuloSettingConfirmation);

        AppLogger.logVerbose(TAG, "onCreateView END");
        return v;
    }
}
