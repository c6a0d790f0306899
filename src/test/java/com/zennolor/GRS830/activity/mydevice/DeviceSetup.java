package com.zennolor.GRS830.activity.mydevice;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zennolor.GRS830.Launcher;
import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.FragmentHostActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import app.model.TermsStatus;
import app.util.PreferenceStore;
import cloud.CloudServer;
import cloud.CloudState;
import robot.BleRobot;
import robot.RobotAccessPoint;

/** The user, the robot and the user's hands for the device setup screens (registration, my devices, Wi-Fi setup). */
public final class DeviceSetup {

    /** The robot's hashed GUID, as the cloud stand-in names the robot A1's. */
    public static final String GUID = "guid-A1";
    public static final String HOME = "Home,Net 5G";
    public static final String HOME_PASSWORD = "s3cret=&,pass";

    private DeviceSetup() {
    }

    /** A signed-in user on the cloud stand-in, with the terms state the start-up checks leave. */
    public static CloudState.User user() {
        Application app = RuntimeEnvironment.getApplication();
        CloudServer.start();
        CloudServer.reset();
        CloudState cloud = CloudServer.state();
        CloudState.User user = cloud.addUser("user@example.com", "secret");
        PreferenceStore.saveAccessToken(app, cloud.login(user), "Fri, 01-Jan-2038 00:00:00 GMT");
        TermsStatus terms = new TermsStatus();
        terms.tosAgreedVersion = user.tosAgreedVersion;
        terms.save(app);
        return user;
    }

    /** A robot of this model (com id) with its access point up, seeing the home router (WPA) and an open one. */
    public static RobotAccessPoint robot(String commId, String partId) {
        try {
            RobotAccessPoint robot = RobotAccessPoint.start(RuntimeEnvironment.getApplication(), GUID, commId, partId);
            robot.routers.add(new BleRobot.Network(HOME, -48, "WPA2-PSK", HOME_PASSWORD));
            robot.routers.add(new BleRobot.Network("Cafe", -71, "OPEN", null));
            return robot;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main thread until the condition holds (the robot, the cloud and the search take seconds). */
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
        Launcher.letGo();
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a row of a list. */
    public static void pick(ListView list, int position) {
        Launcher.letGo();
        assertTrue(list.performItemClick(list.getChildCount() > position ? list.getChildAt(position) : null, position,
                position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog on the screen. */
    public static Dialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return dialog;
    }

    /** Whether a dialog is on the screen. */
    public static boolean shown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    public static void answer(int buttonId) {
        tap(dialog().findViewById(buttonId));
    }

    public static String message() {
        return ((TextView) dialog().findViewById(R.id.message)).getText().toString();
    }
}
