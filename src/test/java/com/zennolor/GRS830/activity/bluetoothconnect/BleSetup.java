package com.zennolor.GRS830.activity.bluetoothconnect;

import static com.zennolor.GRS830.activity.mydevice.DeviceSetup.answer;
import static com.zennolor.GRS830.activity.mydevice.DeviceSetup.dialog;
import static com.zennolor.GRS830.activity.mydevice.DeviceSetup.pick;
import static com.zennolor.GRS830.activity.mydevice.DeviceSetup.tap;
import static com.zennolor.GRS830.activity.mydevice.DeviceSetup.waitForStep;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothManager;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zennolor.GRS830.Launcher;
import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.mydevice.DeviceSetup;
import com.zennolor.GRS830.activity.mydevice.MyDeviceRegistrationActivity;

import org.robolectric.RuntimeEnvironment;

import app.devicesetup.ConnectionConfirmFragment;
import app.devicesetup.MyDeviceTopFragment;
import app.util.PreferenceStore;
import robot.BleRobot;

/** The phone and the robot for the Bluetooth setup tests (also map creation's); the user's hands are DeviceSetup's. */
public final class BleSetup {

    private BleSetup() {
    }

    /** A phone with Bluetooth LE switched on, location on and granted. */
    public static void phone() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** A robot in range advertising its setup service, seeing a WPA network and an open one. */
    public static BleRobot robot() {
        BleRobot robot = new BleRobot();
        robot.networks.add(new BleRobot.Network("Home,Net 5G", -48, "WPA/WPA2", "s3cret=&,pass"));
        robot.networks.add(new BleRobot.Network("Cafe", -71, "OPEN", null));
        return robot.advertise(RuntimeEnvironment.getApplication());
    }

    /**
     * The program from its start for a signed-in user without a robot: the top screen hands on to the device
     * registration, where a Bluetooth model is picked; returns the Bluetooth setup that it opens.
     */
    public static BluetoothConnectActivity start() {
        Application app = RuntimeEnvironment.getApplication();
        DeviceSetup.user();
        PreferenceStore.setFirstBootFlag(app, true);
        PreferenceStore.setLoginConfirmFlag(app, true);
        MyDeviceRegistrationActivity registration = Launcher.launchTo(MyDeviceRegistrationActivity.class);
        waitForStep(registration, MyDeviceTopFragment.class);
        tap(registration, R.id.buttonNext);
        waitForStep(registration, ConnectionConfirmFragment.class);
        tap(registration, R.id.buttonSelectModel);
        pick(((AlertDialog) dialog()).getListView(), 0);
        tap(registration, R.id.buttonNext);
        return (BluetoothConnectActivity) Launcher.next();
    }

    public static void answerPositive() {
        answer(R.id.positiveButton);
    }

    public static String messageOf(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.message)).getText().toString();
    }

    /** The first view of this type under the root. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
