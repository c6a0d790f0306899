/*
 * Shows the first Bluetooth connection screen. It shows the stored SSID if there is one and
 * connects the three buttons to listeners. On creation it either asks the system to turn Bluetooth
 * on or, if the device lacks Bluetooth LE, restarts the registration activity at the change-router
 * step. If the enable request returns anything but OK, onActivityResult makes the same restart.
 * For request code 1, onRequestPermissionsResult moves the host BluetoothConnectActivity to
 * fragment 2 once fine location is granted and the connection is available. Each helper acts only
 * when the host is a BluetoothConnectActivity and does nothing otherwise.
 */
package belrimex;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.area.BaseFragment;
import app.telnemex.RuloNetworkUtils;
import app.ui.dialog.MessageDialog;
import app.util.AppLogger;
import app.util.PreferenceStore;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.PanaRuloApplication;
import com.zennolor.GRS830.activity.bluetoothconnect.BluetoothConnectActivity;
import com.zennolor.GRS830.activity.mydevice.MyDeviceRegistrationActivity;

public class BtConnectTopFragment extends BaseFragment {
    private static final String logTag = (BtConnectTopFragment.class).getSimpleName();

    /**
     * Set only when attached to a MyDeviceRegistrationActivity and null otherwise, so any reader
     * must check for null.
     */
    MyDeviceRegistrationActivity activity = null;

    /**
     * Returns false whenever the host is not a BluetoothConnectActivity, including when detached
     * and getActivity returns null.
     */
    final boolean isBtConnected() {
        FragmentActivity pVar = getActivity();
        if (pVar instanceof BluetoothConnectActivity) {
            return ((BluetoothConnectActivity) pVar).isConnectionAvailable();
        }
        return false;
    }

    /**
     * The dialog can't be cancelled, so the only way out is the positive button, whose listener
     * receives both this fragment and the dialog.
     */
    final void showLocationPermissionDialog() {
        final var dlg = new MessageDialog(getContext());
        dlg.setMessage(getString(R.string.accessCoarseLocationConfirm));
        dlg.alignMessageLeft();
        dlg.setPositiveButtonWithListener(getString(R.string.dialog_positive_button_text),
                new LocationPermissionRequestClickListener(this, dlg));

        dlg.setCancelable(false);
        dlg.show();
    }

    final void refreshBtConnect() {
        FragmentActivity pVar = getActivity();
        if (pVar instanceof BluetoothConnectActivity) {
            ((BluetoothConnectActivity) pVar).openSettings();
        }
    }

    final void goToNextStep() {
        FragmentActivity pVar = getActivity();
        if (pVar instanceof BluetoothConnectActivity) {
            ((BluetoothConnectActivity) pVar).switchFragment(2);
        }
    }

    /**
     * Restarts the registration activity with the change-router-step1 extra set. NEW_TASK together
     * with CLEAR_TASK clears the current task, so the user leaves this connection flow completely.
     */
    private void openChangeRouterStep1() {
        Intent intent = new Intent(getContext(), MyDeviceRegistrationActivity.class);
        intent.putExtra("INTENT_EXTRA_KEY_FROM_CHANGE_ROUTER_STEP1", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        // Arrays are empty when the permission request was interrupted
        if (requestCode == 1 && permissions.length > 0 && results.length > 0) {
            // Only the first permission and result are checked. A fine-location grant advances
            // only when the Bluetooth connection is already available; otherwise the screen stays
            // as it is.
            final String target = permissions[0];
            if (Manifest.permission.ACCESS_FINE_LOCATION.equals(target)) {
                if (results[0] == PackageManager.PERMISSION_GRANTED) {
                    if (isBtConnected()) {
                        goToNextStep();
                    }
                }
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.logVerbose(logTag, "onActivityResult START");
        // Request code 1: Bluetooth enable request
        if (requestCode == 1) {
            // Any result other than RESULT_OK, such as the user declining the enable prompt,
            // leaves this flow through the change-router restart.
            if (resultCode != Activity.RESULT_OK) {
                openChangeRouterStep1();
            }
        }
        AppLogger.logVerbose(logTag, "onActivityResult END");
    }

    @Override
    public void onAttach(Context context) {
        AppLogger.logVerbose(logTag, "onAttach START");
        super.onAttach(context);

        if (context instanceof MyDeviceRegistrationActivity) {
            activity = (MyDeviceRegistrationActivity) context;
        }

        AppLogger.logVerbose(logTag, "onAttach END");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.logVerbose(logTag, "onCreateView START");
        View rootView = inflater.inflate(R.layout.fragment_bt_connect_top, container, false);
        AppLogger.logVerbose(logTag, "onCreateView view inflate");

        // A null stored SSID means there is nothing to show. Previous is disabled, and the SSID
        // row is made INVISIBLE, so it keeps its layout space.
        if (PreferenceStore.loadSsid((PanaRuloApplication) PanaRuloApplication.getAppContext()) == null) {
            AppLogger.logVerbose(logTag, "onCreateView No cache ssid data");
            rootView.findViewById(R.id.buttonPrevious).setEnabled(false);
            rootView.findViewById(R.id.layoutSSID).setVisibility(View.INVISIBLE);
        } else {
            TextView tvRuloSSID = rootView.findViewById(R.id.tvRuloSSID);
            // Loads the stored SSID again and passes it through decodeSafely before showing it.
            tvRuloSSID.setText(RuloNetworkUtils.decodeSafely(PreferenceStore.loadSsid((PanaRuloApplication) PanaRuloApplication.getAppContext())));
        }

        rootView.findViewById(R.id.buttonNew).setOnClickListener(new LocationPermissionClickListener(this));
        rootView.findViewById(R.id.buttonPrevious).setOnClickListener(new LocationPermissionDeclineClickListener(this));
        rootView.findViewById(R.id.buttonEnd).setOnClickListener(new RestartSplashClickListener(this));

        @SuppressWarnings("deprecation")
        Activity act = getActivity();
        // Devices without Bluetooth LE can't use this flow, so the else branch sends them straight
        // back to the change-router step.
        if (act.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            final BluetoothManager manager = (BluetoothManager) act.getSystemService(Context.BLUETOOTH_SERVICE);
            final BluetoothAdapter bluetoothAdapter = manager.getAdapter();
            // Is bluetooth turned on ?
            // Bluetooth ON判定
            if (!bluetoothAdapter.isEnabled() && !BluetoothConnectActivity.useTestMode) {
                // トグルをON方向に設定します。
                // Turn the toggle to ON direction.
                Intent intentBTOn = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // Request code 1 is the code onActivityResult checks. The prompt is skipped when
                // Bluetooth is already on or the activity's test mode flag is set.
                startActivityForResult(intentBTOn, 1);
            }
        } else {
            // Open step1
            openChangeRouterStep1();
        }

        AppLogger.logVerbose(logTag, "onCreateView END");

        return rootView;
    }
}
