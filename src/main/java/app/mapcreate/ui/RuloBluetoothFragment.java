/*
 * Bluetooth waiting screen that drives the machine ID request and reacts to disconnects by
 * switching screens. It uses the base class's tinted background and its own status text. onResume
 * decides from the activity's SetupStep, and onDisconnect, from BluetoothConnectListener, picks
 * screen 1 or 2 and navigates through goToStep.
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

import machine.BluetoothConnectListener;
import app.devicesetup.state.SetupStep;
import app.util.AppLogger;

/**
 * Rulo Bluetooth接続処理クラス
 */
public class RuloBluetoothFragment extends BaseBluetoothFragment
                                   implements BluetoothConnectListener
{
    /**
     * ログ用タグ
     */
    private static final String TAG = RuloBluetoothFragment.class.getSimpleName();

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

            // NONE goes to screen 1 and returns early. CONNECT calls getMachineId(). GET_ID and
            // GET_WIFI_STATUS leave the screen waiting. Any other step, SEARCH included, cancels
            // through the base cancelConnection, which calls goBack.
            SetupStep currentStep = mapCreateActivity.getSetupStep();
            if (currentStep == SetupStep.NONE) {
                mapCreateActivity.goToFragment(1);
                AppLogger.logVerbose(TAG, "onResume END for recreating");
                return;
            }
            else if (currentStep == SetupStep.CONNECT) {
                // 接続を開始する
                mapCreateActivity.getMachineId();
            }
            else if (currentStep != SetupStep.GET_ID
                    && currentStep != SetupStep.GET_WIFI_STATUS) {

                // 接続処理中のステップでない場合はキャンセルする
                super.cancelConnection();
            }
        }

        AppLogger.logVerbose(TAG, "onResume END");
    }

    // -------------------------------------------------------------------------------------------
    // インターフェースからのメソッド実装

    /** {@inheritDoc} */
    @Override
    public void onDisconnect() {
        AppLogger.logVerbose(TAG, "onDisconnect START");

        FragmentActivity activity = getActivity();
        if (activity instanceof MapCreateActivity)
        {
            MapCreateActivity mapCreateActivity = (MapCreateActivity)activity;
            // Example: a disconnect in GET_WIFI_STATUS goes to screen 1, and one in GET_ID,
            // CONNECT or any other step goes to screen 2. goToStep also calls the activity's
            // onDisconnect before switching.
            SetupStep currentStep = mapCreateActivity.getSetupStep();

            // Bluetooth切断時は現在のステップに応じた画面に移動する
            super.goToStep(
                    (currentStep == SetupStep.GET_WIFI_STATUS)
                            ? 1
                            : 2);
        }

        AppLogger.logVerbose(TAG, "onDisconnect END");
    }

    // -------------------------------------------------------------------------------------------
    // 継承元からのメソッド実装

    /** {@inheritDoc} */
    @Override
    public void onAttach(Context context) {
        AppLogger.logVerbose(TAG, "onAttach START");
        super.onAttach(context);

        // Set before super.onCreateView reads it, so the waiting layout gets
        // colorBluetoothConnecting.
        useColoredBackground = true;

        AppLogger.logVerbose(TAG, "onAttach END");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {

        AppLogger.logVerbose(TAG, "onCreateView START");
        View baseView = super.onCreateView(inflater, container, savedInstanceState);

        // statusMessage comes from the shared base layout; only its text differs from the other
        // waiting screens.
        TextView message = baseView.findViewById(R.id.statusMessage);
        message.setText(R.string.ruloBluetoothConnect);

        AppLogger.logVerbose(TAG, "onCreateView END");
        return baseView;
    }
}
