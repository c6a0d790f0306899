/*
 * Shows the connection-confirm step of device registration. Its model picker sets modelType, and
 * its next button uses that value to choose between connecting over Bluetooth and skipping ahead.
 * The listeners read the fields below directly, and the result of the enable-Bluetooth request
 * comes back through onActivityResult.
 */
package app.devicesetup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.mydevice.MyDeviceRegistrationActivity;

import app.area.BaseFragment;
import app.model.DeviceNames;
import app.util.AppLogger;
import rulo.state.RuloState;

public class ConnectionConfirmFragment extends BaseFragment {
    private static final String TAG = ConnectionConfirmFragment.class.getSimpleName();

    /**
     * STATE_IDLE means no model has been chosen yet. ModelSelectedClickListener enables the next
     * button only for a value above it.
     */
    int modelType = RuloState.STATE_IDLE;
    /**
     * This stays null when the host is some other activity. connectDevice and
     * proceedWithoutBluetooth both rely on it being set.
     */
    MyDeviceRegistrationActivity activity = null;
    DeviceNames modelRepository = null;

    /**
     * Opens the Bluetooth connection through the hosting activity, passing false.
     */
    final void connectDevice() {
        activity.openBluetoothConnect(false);
    }

    /**
     * Switches to fragment index 3 when Bluetooth is not used or was refused.
     */
    final void proceedWithoutBluetooth() {
        activity.switchFragment(3);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.logVerbose(TAG, "onActivityResult START");

        // Only request code 1, sent by BluetoothEnableClickListener, is handled. Other codes are
        // ignored.
        if (requestCode == 1) {
            // If the user cancels, or any other result comes back, registration continues without
            // Bluetooth instead of stopping.
            if (resultCode == Activity.RESULT_OK) {
                connectDevice();
            } else {
                proceedWithoutBluetooth();
            }
        }

        AppLogger.logVerbose(TAG, "onActivityResult END");
    }

    @Override
    public void onAttach(Context context) {
        AppLogger.logVerbose(TAG, "onAttach START");
        super.onAttach(context);
        if (context instanceof MyDeviceRegistrationActivity) {
            activity = (MyDeviceRegistrationActivity) context;
        }
        // A fresh DeviceNames is built on every attach. It supplies both the names in the picker
        // and the index for each name.
        modelRepository = new DeviceNames(context);

        AppLogger.logVerbose(TAG, "onAttach END");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onCreateView START");

        ViewGroup rootView = null;
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_connection_confirm, container, false);

        rootView.findViewById(R.id.buttonNext).setOnClickListener(new BluetoothEnableClickListener(this));
        rootView.findViewById(R.id.buttonSelectModel).setOnClickListener(new ModelSelectButtonListener(this, rootView));

        AppLogger.logVerbose(TAG, "onCreateView END");
        return rootView;
    }
}
