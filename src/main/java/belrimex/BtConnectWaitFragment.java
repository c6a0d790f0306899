/*
 * Waiting screen shown while the Bluetooth link to the machine is set up. It reads the host
 * activity's connection state on each resume and on each disconnect. On resume, NONE sends the
 * host back to step 1, CONNECT triggers the machine ID request, and GET_ID or GET_WIFI_STATUS keep
 * the screen waiting. Any other state goes back through the base class. On disconnect it restarts
 * the connection through the base class with a retry count.
 */
package belrimex;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.util.AppLogger;
import machine.BluetoothConnectListener;
import machine.MachineCommand;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.bluetoothconnect.BluetoothConnectActivity;

public class BtConnectWaitFragment extends BaseConnectFragment implements BluetoothConnectListener {
    private static final String logTag = (BtConnectWaitFragment.class).getSimpleName();

    @Override
    public void onResume() {
        AppLogger.logVerbose(logTag, "onResume START");
        super.onResume();

        final FragmentActivity pVar = getActivity();
        if (pVar instanceof BluetoothConnectActivity) {
            final BluetoothConnectActivity activity = (BluetoothConnectActivity) pVar;

            final var connectionState = activity.getConnectionState();
            if (connectionState == MachineCommand.NONE) {
                activity.navigateToStep(1);
                AppLogger.logVerbose(logTag, "onResume END for recreating");
                return;
            }
            if (connectionState == MachineCommand.CONNECT) {
                activity.requestMachineId();
            } else if (connectionState != MachineCommand.GET_ID && connectionState != MachineCommand.GET_WIFI_STATUS) {
                super.goBack();
            }
        }
        AppLogger.logVerbose(logTag, "onResume END");
    }

    @Override
    public void onDisconnect() {
        AppLogger.logVerbose(logTag, "onDisconnect START");
        final FragmentActivity pVar = getActivity();
        if (pVar instanceof BluetoothConnectActivity) {
            final BluetoothConnectActivity activity = (BluetoothConnectActivity) pVar;
            // The count depends on the state: GET_WIFI_STATUS passes 1 to startConnect, and every
            // other state passes 2.
            int retries = (activity.getConnectionState() == MachineCommand.GET_WIFI_STATUS) ? 1 : 2;
            super.startConnect(retries);
        }
        AppLogger.logVerbose(logTag, "onDisconnect END");
    }

    @Override
    public void onAttach(Context context) {
        AppLogger.logVerbose(logTag, "onAttach START");
        super.onAttach(context);

        // Set in onAttach so the flag is already in place before onCreateView builds the view.
        coloredBackground = true;

        AppLogger.logVerbose(logTag, "onAttach END");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.logVerbose(logTag, "onCreateView START");
        // The layout comes from the base class; here only its status message text is replaced.
        final View rootView = super.onCreateView(inflater, container, savedInstanceState);

        final TextView statusMessage = rootView.findViewById(R.id.statusMessage);
        statusMessage.setText(R.string.ruloBluetoothConnect);

        AppLogger.logVerbose(logTag, "onCreateView END");
        return rootView;
    }
}
