/*
 * Top screen of map creation. onCreateView shows the stored router SSID, or disables the previous
 * button when none is stored, and hooks up the four mode buttons. It then checks for BLE: without
 * BLE support it goes straight to router registration, and with Bluetooth off it asks the user to
 * turn it on. The results of that request and of the location permission request, both using code
 * 1, decide whether to fall back to registration or move to the Wi-Fi or map screen for the
 * current setup mode. The package-private helpers switch MapCreateActivity screens or open
 * location settings.
 */
package app.mapcreate.ui;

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

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.PanaRuloApplication;
import com.zennolor.GRS830.activity.mapcreate.MapCreateActivity;
import com.zennolor.GRS830.activity.mydevice.MyDeviceRegistrationActivity;

import app.area.BaseFragment;
import app.devicesetup.state.SetupMode;
import app.telnemex.RuloNetworkUtils;
import app.ui.dialog.MessageDialog;
import app.util.AppLogger;
import app.util.PreferenceStore;

/**
 * 地図生成メインフラグメント
 */
public class MapCreateTopFragment extends BaseFragment
{
    private static final   String TAG              = MapCreateTopFragment.class.getSimpleName();

    /**
     * Set only when the context passed to onAttach is a MyDeviceRegistrationActivity, and null for
     * any other host.
     */
    MyDeviceRegistrationActivity registrationActivity = null;

    @Override
    public void onAttach(Context context) {
        AppLogger.logVerbose(TAG, "onAttach START");
        super.onAttach(context);
        // MyDeviceRegistrationActivity 以外でホストされた場合にキャストで落ちないようガード
        if (context instanceof MyDeviceRegistrationActivity) {
            this.registrationActivity = (MyDeviceRegistrationActivity) context;
        }
        AppLogger.logVerbose(TAG, "onAttach END");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {
        AppLogger.logVerbose(TAG, "onCreateView START");

        View view = inflater.inflate(R.layout.fragment_mapcreate_top, container, false);
        AppLogger.logVerbose(TAG, "onCreateView view inflate");

        PanaRuloApplication app = (PanaRuloApplication) PanaRuloApplication.getAppContext();
        String ssid = PreferenceStore.loadSsid(app);
        // With no stored SSID, buttonPrevious is disabled and greyed and the SSID row is hidden.
        // Otherwise the stored value is read again and decoded for display.
        if (ssid == null) {
            AppLogger.logVerbose(TAG, "onCreateView No cache ssid data");
            view.findViewById(R.id.buttonPrevious).setEnabled(false);
            view.findViewById(R.id.buttonPrevious).setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.button_rounded_disabled, null));
            view.findViewById(R.id.layoutSSID).setVisibility(View.INVISIBLE);
        } else {
            ((TextView)view.findViewById(R.id.tvRuloSSID)).setText(RuloNetworkUtils.decodeSafely(PreferenceStore.loadSsid(app)));
        }

        view.findViewById(R.id.buttonNew).setOnClickListener(new WifiModeOnClickListener(this));
        view.findViewById(R.id.buttonPrevious).setOnClickListener(new WifiModeOffClickListener(this));
        view.findViewById(R.id.buttonMapcreateMode).setOnClickListener(new MapModeClickListener(this));
        view.findViewById(R.id.buttonSetMapRange).setOnClickListener(new MapRangeModeClickListener(this));

        // BLE の対応チェック
        Activity activity = getActivity();
        // Devices without BLE go straight to router registration. With BLE present and the adapter
        // off, an enable request is sent with code 1 unless
        // MapCreateActivity.skipBluetoothEnableRequest is set, and its outcome arrives in
        // onActivityResult.
        if (activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            BluetoothManager       bluetoothManager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
            if (!bluetoothAdapter.isEnabled()) {
                if (!MapCreateActivity.skipBluetoothEnableRequest) {
                    Intent enableBleIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBleIntent, 1);
                }
            }
        }
        else {
            launchRouterRegistration();
        }

        AppLogger.logVerbose(TAG, "onCreateView END");

        return view;
    }

    /**
     * True only when the host is a MapCreateActivity whose isLocationEnabled() returns true. It
     * gates the permission result handling.
     */
    final boolean isMapCreateReady() {
        FragmentActivity fragPhone = getActivity();
        return fragPhone instanceof MapCreateActivity && ((MapCreateActivity) fragPhone).isLocationEnabled();
    }

    final void showLocationPermissionDialog() {
        MessageDialog dialog = new MessageDialog(getContext());
        dialog.setMessage(getString(R.string.accessCoarseLocationConfirm));
        dialog.alignMessageLeft();
        dialog.setPositiveButtonWithListener(getString(R.string.dialog_positive_button_text),
                                             new LocationPermissionClickListener(this, dialog));
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Only asks the host MapCreateActivity to open location settings, and does nothing for other
     * hosts.
     */
    final void startMapCreate() {
        FragmentActivity hostActivity = getActivity();
        if (hostActivity instanceof MapCreateActivity) {
            ((MapCreateActivity)hostActivity).openLocationSettings();
        }
    }

    /**
     * Screen 2 is for Wi-Fi mode and screen 11 for map mode, and selectMapModeRetry switches to
     * the same screen 11. Each does nothing when the host is not a MapCreateActivity.
     */
    final void selectWifiMode() {
        FragmentActivity hostActivity = getActivity();
        if (hostActivity instanceof MapCreateActivity) {
            ((MapCreateActivity)hostActivity).switchFragment(2);
        }
    }

    final void selectMapMode() {
        FragmentActivity hostActivity = getActivity();
        if (hostActivity instanceof MapCreateActivity) {
            ((MapCreateActivity)hostActivity).switchFragment(11);
        }
    }

    final void selectMapModeRetry()
    {
        FragmentActivity hostActivity = getActivity();
        if (hostActivity instanceof MapCreateActivity) {
            ((MapCreateActivity)hostActivity).switchFragment(11);
        }
    }

    /**
     * Opens MyDeviceRegistrationActivity with INTENT_EXTRA_KEY_FROM_CHANGE_ROUTER_STEP1 set to
     * true, in a new task that replaces the current one, so the map-create screens are cleared.
     */
    private void launchRouterRegistration()
    {
        Intent intent = new Intent(getContext(), MyDeviceRegistrationActivity.class);
        intent.putExtra("INTENT_EXTRA_KEY_FROM_CHANGE_ROUTER_STEP1", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Goes on only for request code 1 when the first permission is ACCESS_FINE_LOCATION, it
        // was granted, and isMapCreateReady() holds. Only index 0 of each array is checked.
        if ( requestCode == 1 && permissions.length > 0 && grantResults.length > 0
                && Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[0]) && grantResults[0] == PackageManager.PERMISSION_GRANTED && isMapCreateReady() ) {
            FragmentActivity fragPhone = getActivity();
            if (fragPhone instanceof MapCreateActivity)
            {
                MapCreateActivity activity = (MapCreateActivity)fragPhone;
                // WIFI_MODE goes to screen 2 and MAP_MODE to screen 11. Any other mode leaves the
                // screen as it is.
                if (activity.getSetupMode() == SetupMode.WIFI_MODE) {
                    selectWifiMode();
                }
                else if (activity.getSetupMode() == SetupMode.MAP_MODE) {
                    selectMapMode();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        AppLogger.logVerbose(TAG, "onActivityResult START");
        // Code 1 is the Bluetooth enable request from onCreateView. Any result other than
        // RESULT_OK, including the user declining, falls back to router registration.
        if (requestCode == 1 && resultCode != Activity.RESULT_OK) {
            launchRouterRegistration();
        }
        AppLogger.logVerbose(TAG, "onActivityResult END");
    }
}
