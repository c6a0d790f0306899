/*
 * Step screen that waits while the host activity searches for and connects to the machine over
 * Bluetooth, and shows a retry dialog when that fails. onResume reads the activity's connection
 * state and decides whether to start a search, keep waiting, restart at step 1 or ask for a retry.
 * onBluetoothResult reports the outcome of a search back here, and connectAttempted keeps a
 * finished attempt from being restarted on every resume. Cancel and the back key both reach the
 * overriding goBack, which stops the search instead of cancelling setup.
 */
package belrimex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.ui.dialog.MessageDialog;
import app.util.AppLogger;
import machine.MachineCommand;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.bluetoothconnect.BluetoothConnectActivity;
import com.zennolor.GRS830.activity.mydevice.MyDeviceRegistrationActivity;

public class BluetoothConnectFragment extends BaseConnectFragment {
    private static final String TAG = BluetoothConnectFragment.class.getSimpleName();

    /**
     * Set in onCreateView and used by goBack and onDestroyView, so both assume the view has
     * already been created.
     */
    private View statusView = null;

    /**
     * Becomes true once a search fails to start, a result arrives or an unexpected state is seen;
     * it is never reset, so later resumes on a NONE state stay idle.
     */
    private boolean connectAttempted = false;

    private void showRetryDialog() {
        // getContext and getString need an attached fragment, and the dialog may be requested from
        // a callback after detaching.
        if (isAdded()) {
            MessageDialog dialog = new MessageDialog(getContext());
            dialog.setBottomLayoutResource(R.layout.dialog_bluetooth_connection_failure);
            dialog.setPositiveButtonWithListener(
                    getString(R.string.dialog_positive_button_retry),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // The qualified super call reaches BaseConnectFragment.goBack, which
                            // cancels setup; a plain goBack would hit this class's override and
                            // only stop the search.
                            BluetoothConnectFragment.super.goBack();

                            BluetoothConnectActivity.useTestMode = false;
                        }
                    });
            dialog.setNegativeButtonWithListener(
                    getString(R.string.dialog_positive_button_different_way),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            BluetoothConnectFragment.super.goBack();

                            // This button takes the other route: setup is cancelled, test mode is
                            // switched on and the registration screen opens in a fresh task.
                            BluetoothConnectActivity.useTestMode = true;
                            Intent intent = new Intent(getContext(),
                                    MyDeviceRegistrationActivity.class);
                            intent.putExtra(
                                    "INTENT_EXTRA_KEY_FROM_CHANGE_ROUTER_STEP1",
                                    true);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    });
            dialog.show();
        }
    }

    @Override
    public void onResume() {
        AppLogger.logVerbose(TAG, "onResume START");

        super.onResume();

        FragmentActivity activity = getActivity();
        if (activity instanceof BluetoothConnectActivity) {
            BluetoothConnectActivity btActivity = (BluetoothConnectActivity) activity;
            MachineCommand command = btActivity.getConnectionState();
            if (command == MachineCommand.NONE) {
                // 切断されている。
                if (recreating) {
                    // 再生成でここにきたときは BT 選択画面からやり直し。
                    btActivity.navigateToStep(1);
                } else {
                    if (!connectAttempted) {
                        // A false return is handled right here; a true return leaves
                        // connectAttempted unset until onBluetoothResult arrives.
                        if (!btActivity.startSearch()) {
                            // 接続失敗。
                            connectAttempted = true;
                            showRetryDialog();
                        }
                    }
                }
            } else {
                // Any state other than NONE, SEARCH or CONNECT is treated as a failure and opens
                // the retry dialog.
                if (command == MachineCommand.SEARCH || command == MachineCommand.CONNECT) {
                    // 接続処理中。何もしない。
                } else {
                    // 想定外状態。リトライさせる。
                    connectAttempted = true;
                    showRetryDialog();
                }
            }
        }

        AppLogger.logVerbose(TAG, "onResume END");
    }

    @Override
    protected void goBack() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BluetoothConnectActivity) {
            // プログレスバーを非表示にする。
            View vProgressbar = statusView.findViewById(R.id.progressBar);
            vProgressbar.setVisibility(View.INVISIBLE);

            BluetoothConnectActivity btActivity = (BluetoothConnectActivity) activity;
            // Unlike the base version this does not cancel setup; the Cancel button wired in
            // BaseConnectFragment and the back key both land here.
            btActivity.stopSearchConnect();
        }
    }

    public void onBluetoothResult(int resultCode) {
        // 接続試行をしたことを覚えておく。
        connectAttempted = true;

        // Only code 1 opens the dialog; any other code just records that an attempt was made.
        if (resultCode == 1) {
            // show error dialog
            showRetryDialog();
        }
    }

    @Override
    public void onAttach(Context context) {
        AppLogger.logVerbose(TAG, "onAttach START");

        // After the super call the flag is cleared, so the base onCreateView leaves this screen
        // untinted.
        super.onAttach(context);

        // 背景なし。
        coloredBackground = false;

        AppLogger.logVerbose(TAG, "onAttach END");
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onCreateView START");

        // The base class inflates the layout and wires Cancel; this screen only replaces the
        // status text and adds back-key handling.
        statusView = super.onCreateView(inflater, container, savedInstanceState);
        TextView tv = (TextView) statusView.findViewById(R.id.statusMessage);
        tv.setText(R.string.waitingBluetoothConnect);

        // フォーカスをセットする。
        statusView.setFocusable(true);
        // The key listener only receives events while the view holds focus, hence focusable in
        // touch mode plus requestFocus.
        statusView.setFocusableInTouchMode(true);
        statusView.requestFocus();
        statusView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only the release is consumed; the press returns false and goes on to other
                // handlers.
                if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK
                        && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    // バックキーが押された。
                    goBack();
                    return true;
                }
                return false;
            }
        });

        AppLogger.logVerbose(TAG, "onCreateView END");
        return statusView;
    }

    @Override
    public void onDestroyView() {
        AppLogger.logVerbose(TAG, "onDestroyView START");

        // Undoes the focus settings made in onCreateView; statusView itself keeps its reference.
        super.onDestroyView();

        // フォーカスをクリアする。
        statusView.setFocusable(false);
        statusView.setFocusableInTouchMode(false);
        statusView.clearFocus();

        AppLogger.logVerbose(TAG, "onDestroyView END");
    }
}
