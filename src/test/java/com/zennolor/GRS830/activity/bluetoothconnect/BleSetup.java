package com.zennolor.GRS830.activity.bluetoothconnect;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothManager;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zennolor.GRS830.Launcher;
import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.FragmentHostActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import cloud.CloudServer;
import robot.BleRobot;

/** The phone and the robot for the Bluetooth setup tests, and the user's hands on the setup screens (also map creation's). */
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

    /** The program from its start (a fresh install, the cloud stand-in up) to the Bluetooth setup it hands on to. */
    public static BluetoothConnectActivity start() {
        CloudServer.start();
        CloudServer.reset();
        Launcher.launch();
        Activity screen = Launcher.next();
        while (screen != null && !(screen instanceof BluetoothConnectActivity)) {
            Launcher.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            screen = Launcher.next();
        }
        assertTrue(screen instanceof BluetoothConnectActivity);
        return (BluetoothConnectActivity) screen;
    }

    /** Runs the main thread until the condition holds, waiting for the robot and the app's Bluetooth threads. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the step's fragment to be on the screen. */
    public static <T extends Fragment> T waitForStep(FragmentHostActivity activity, Class<T> type) {
        waitFor(type.getSimpleName(), () -> type.isInstance(activity.getCurrentFragment()));
        return type.cast(activity.getCurrentFragment());
    }

    /** Taps a view of the current step, after the screen's double-tap guard has let go of the last tap. */
    public static void tap(FragmentHostActivity activity, int id) {
        tap(activity.getCurrentFragment().getView().findViewById(id));
    }

    public static void tap(View view) {
        letGo();
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a row of the list. */
    public static void pick(ListView list, int position) {
        letGo();
        assertTrue(list.performItemClick(null, position, position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screens take no second tap within 500 ms of the last one. */
    private static void letGo() {
        try {
            Thread.sleep(550);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog on the screen. */
    public static Dialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return dialog;
    }

    public static void answer(int buttonId) {
        tap(dialog().findViewById(buttonId));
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
