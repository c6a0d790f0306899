/*
 * Screen with a Redo button and back-key handling that send the user either back to step 4 or out
 * of setup. It extends BaseFragment directly, so it inflates its own layout and handles the back
 * key itself. Redo chooses by the static BluetoothConnectActivity.newSetting flag, while the back
 * key always goes to step 4. Both navigation helpers do nothing unless the host is
 * BluetoothConnectActivity.
 */
package belrimex;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import app.area.BaseFragment;
import app.util.AppLogger;
import machine.MachineCommand;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.bluetoothconnect.BluetoothConnectActivity;

public class WifiConnectFailedFragment extends BaseFragment {

    private static final String TAG = WifiConnectFailedFragment.class.getSimpleName();

    /**
     * Kept so onDestroyView can undo the focus settings made in onCreateView.
     */
    private View view = null;

    final void onRetryWifi() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BluetoothConnectActivity) {
            ((BluetoothConnectActivity) activity).navigateToStep(4);
        }
    }

    final void onBackToSetup() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BluetoothConnectActivity) {
            ((BluetoothConnectActivity) activity).cancelSetup();
        }
    }

    @Override
    public void onResume() {
        AppLogger.logVerbose(TAG, "onResume START");

        super.onResume();

        FragmentActivity activity = getActivity();
        if (activity instanceof BluetoothConnectActivity) {
            BluetoothConnectActivity btActivity = (BluetoothConnectActivity) activity;
            // Unlike the other step screens this does not check whether the fragment is being
            // recreated: a lost link always restarts at step 1.
            if (btActivity.getConnectionState() == MachineCommand.NONE) {
                // 切断されている。
                btActivity.navigateToStep(1);
            }
        }

        AppLogger.logVerbose(TAG, "onResume END");
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onCreateView START");

        this.view = inflater.inflate(R.layout.fragment_bt_connect_failed_wifi,
                container, false);

        // フォーカスをセットする。
        view.setFocusable(true);
        // The key listener only sees events while the view has focus, hence focus in touch mode
        // and requestFocus.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
                // Only the release is consumed, and unlike Redo the back key ignores newSetting.
                if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK
                        && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    // バックキーが押された。
                    onRetryWifi();
                    return true;
                }
                return false;
            }
        });

        view.findViewById(R.id.buttonRedo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // canClick guards the button but not the back key.
                if (!canClick()) {
                    return;
                }
                if (BluetoothConnectActivity.newSetting) {
                    onRetryWifi();
                } else {
                    onBackToSetup();
                }
            }
        });

        AppLogger.logVerbose(TAG, "onCreateView END");
        return view;
    }

    @Override
    public void onDestroyView() {
        AppLogger.logVerbose(TAG, "onDestroyView START");

        super.onDestroyView();

        // フォーカスをクリアする。
        view.setFocusable(false);
        // Undoes the focus settings made in onCreateView.
        view.setFocusableInTouchMode(false);
        view.clearFocus();

        AppLogger.logVerbose(TAG, "onDestroyView END");
    }
}
