/*
 * Starts MapCreateActivity from its launcher entry in the manifest and follows its fragments
 * through Bluetooth connection, Wi-Fi setup, live map creation, map range registration and the
 * licence page. Device state comes from phone() and robot(), and the tests set BleRobot fields to
 * pick its firmware and read them back to see what the app sent. step advances the main looper 16
 * ms at a time until the wanted fragment is current, so timed work and layout run as on a device.
 * showing reads the text of the latest dialog.
 */
package com.zennolor.GRS830.activity.mapcreate;

import static com.zennolor.GRS830.activity.bluetoothconnect.BleSetup.*;
import static com.zennolor.GRS830.activity.mydevice.DeviceSetup.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.zennolor.GRS830.Launcher;
import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.mydevice.MyDeviceRegistrationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.mapcreate.ui.BluetoothConnectFragment;
import app.mapcreate.ui.BluetoothRetryFragment;
import app.mapcreate.ui.BluetoothSettingCompleteFragment;
import app.mapcreate.ui.BtConnectSettingCompleteFragment;
import app.mapcreate.ui.LicenseFragment;
import app.mapcreate.ui.MapCreateManageFragment;
import app.mapcreate.ui.MapCreateTopFragment;
import app.mapcreate.ui.MapRangeFailureFragment;
import app.mapcreate.ui.MapRangeFragment;
import app.mapcreate.ui.MapRangeSuccessFragment;
import app.mapcreate.ui.RemoteControlFragment;
import app.mapcreate.ui.WifiFailedFragment;
import app.mapcreate.ui.WifiRouterSelectFragment;
import app.mapcreate.ui.WifiSettingFragment2;
import evvimex.EvviMexFragment;
import robot.BleRobot;

/** Map creation's screens, from the launcher entry, against the stand-in robot. */
@RunWith(RobolectricTestRunner.class)
public class MapCreateActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() {
        // Static fields keep their values from one test to the next in the same JVM, so they are
        // set back to the values of a fresh process.
        MapCreateActivity.wifiModeOn = true;
        MapCreateActivity.skipBluetoothEnableRequest = false;
    }

    /** The map-creation icon on the home screen: the manifest's launcher entry for MapCreateActivity. */
    private MapCreateActivity start() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Queries the package's MAIN/LAUNCHER activities and starts the one named
        // MapCreateActivity, which proves the manifest declares it as an entry.
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(main, 0)) {
            if (info.activityInfo.name.equals(MapCreateActivity.class.getName())) {
                main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                return (MapCreateActivity) Launcher.start(main);
            }
        }
        // Reached when none of the package's launcher activities is MapCreateActivity.
        throw new AssertionError("no launcher entry for map creation");
    }

    /** Waits for the step as the phone does: the clock moves a frame at a time, so the screens lay out. */
    private static <T extends Fragment> T step(MapCreateActivity activity, Class<T> type) {
        waitFor(type.getSimpleName(), () -> {
            // Each check advances the clock by 16 ms, roughly one frame, and then looks at the
            // current fragment.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return type.isInstance(activity.getCurrentFragment());
        });
        return type.cast(activity.getCurrentFragment());
    }

    /** Whether the dialog on the screen shows this text in its own layout (its bottom part). */
    private static boolean showing(String text) {
        // Runs pending main-looper work so that a dialog posted from it is shown before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog counts, and an absent or dismissed one counts as showing nothing.
        // The text is taken from a TextView that find locates under bottomLayout.
        TextView shown = dialog == null || !dialog.isShowing() ? null : find(dialog.findViewById(R.id.bottomLayout), TextView.class);
        return shown != null && text.contentEquals(shown.getText());
    }

    /** The networks the robot sees, as the router list shows them (the last row is "Other"). */
    private static ListView networks(MapCreateActivity activity) {
        ListView list = step(activity, WifiRouterSelectFragment.class).getView().findViewById(R.id.wifi_list_view);
        // The list fills only after the robot reports its networks, so the test waits for rows.
        waitFor("networks", () -> list.getCount() > 0);
        return list;
    }

    @Test
    public void screenOneAsksForBluetoothAndLocationAndWithoutBluetoothOffersTheRouterRegistration() {
        phone();
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        // With Bluetooth off and fine location denied, the start asks to enable Bluetooth.
        // Cancelling opens device registration with the change-router step-1 extra set.
        shadowOf(adapter).setEnabled(false);
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MapCreateActivity activity = start();
        ShadowActivity screen = shadowOf(activity);
        Intent enable = screen.getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        screen.receiveResult(enable, Activity.RESULT_CANCELED, null);
        Intent registration = shadowOf(app).getNextStartedActivity();
        assertEquals(MyDeviceRegistrationActivity.class.getName(), registration.getComponent().getClassName());
        assertTrue(registration.getBooleanExtra("INTENT_EXTRA_KEY_FROM_CHANGE_ROUTER_STEP1", false));

        shadowOf(adapter).setEnabled(true);
        tap(activity, R.id.buttonMapcreateMode);
        answerPositive();
        // With Bluetooth now on, map-create mode raises a dialog, and its positive answer leads to
        // the location permission request.
        ShadowActivity.PermissionsRequest request = screen.getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The permission is granted in the shadow first, and then the result is delivered by
        // calling the callback directly.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        step(activity, BluetoothConnectFragment.class);
    }

    @Test
    public void searchGivesUpAfter90SecondsAndARetryFindsARobotThatNeedsNewFirmware() {
        phone();
        MapCreateActivity activity = start();
        // No robot() call has been made yet, so the search finds nothing.
        tap(activity, R.id.buttonNew);
        step(activity, BluetoothRetryFragment.class);
        // At 89 s there is still no dialog, and one more second reaches 90 s, when the not-found
        // dialog appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(89));
        assertFalse(showing("The robot could not be found over Bluetooth."));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(showing("The robot could not be found over Bluetooth."));
        answerPositive();
        step(activity, MapCreateTopFragment.class);

        // A robot is made available after the retry. mapFirmware is not set here, unlike in the
        // map tests, and connecting leads to the firmware dialog.
        robot();
        tap(activity, R.id.buttonSetMapRange);
        step(activity, BluetoothConnectFragment.class);
        waitFor("firmware dialog", () -> showing("Update the robot's firmware to use this function."));
        answerPositive();
        step(activity, MapCreateTopFragment.class);
    }

    @Test
    public void wifiSettingSendsTheNetworkToTheRobotAndTheNextTimeThePreviousOne() {
        phone();
        BleRobot robot = robot();
        MapCreateActivity activity = start();
        // On a first run no network has been used before, so Previous is disabled.
        assertFalse(activity.findViewById(R.id.buttonPrevious).isEnabled());
        tap(activity, R.id.buttonNew);
        TextView mac = step(activity, WifiRouterSelectFragment.class).getView().findViewById(R.id.macaddress_text_view);
        // The router screen shows the robot's MAC address once it has been read over Bluetooth.
        waitFor("MAC address", () -> robot.macAddress.equals(mac.getText().toString()));
        pick(networks(activity), 0);
        // A wrong key for the first network, answered with negativeButton, leads to
        // WifiFailedFragment.
        find(dialog().findViewById(R.id.topLayout), EditText.class).setText("wrong key");
        answer(R.id.negativeButton);
        step(activity, WifiFailedFragment.class);

        tap(activity, R.id.buttonRedo);
        ListView list = networks(activity);
        // Picking the last row opens WifiSettingFragment2 for manual entry.
        pick(list, list.getCount() - 1);
        View other = step(activity, WifiSettingFragment2.class).getView();
        ((EditText) other.findViewById(R.id.etSSID)).setText("Home,Net 5G");
        tap(other.findViewById(R.id.buttonSecurity));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        ((EditText) other.findViewById(R.id.etCryptographyKey)).setText("s3cret=&,pass");
        tap(other.findViewById(R.id.buttonOK));
        step(activity, BtConnectSettingCompleteFragment.class);
        assertEquals("Home,Net 5G", robot.joinedSsid);
        // After joining the network, the robot is told that setup has ended.
        assertTrue(robot.setupEnded);

        // Clearing the SSID lets the next assertion prove it was sent again.
        robot.joinedSsid = null;
        tap(activity, R.id.buttonCompletion);
        MapCreateActivity again = (MapCreateActivity) Launcher.next();
        // Previous, now enabled, resends the remembered network and goes straight to completion.
        tap(again, R.id.buttonPrevious);
        step(again, BtConnectSettingCompleteFragment.class);
        assertEquals("Home,Net 5G", robot.joinedSsid);
    }

    @Test
    public void mapCreationStartsTheRobotShowsItsLiveMapDrivesItAndEnds() {
        phone();
        BleRobot robot = robot();
        // With mapFirmware set, map creation can start.
        robot.mapFirmware = true;
        MapCreateActivity activity = start();
        tap(activity, R.id.buttonMapcreateMode);
        MapCreateManageFragment manage = step(activity, MapCreateManageFragment.class);
        // Entering manage mode starts mapping on the robot before the dialog is answered.
        assertTrue(robot.mapping);
        answerPositive();
        EvviMexFragment map = (EvviMexFragment) manage.getChildFragmentManager().findFragmentByTag("mEvviMexFragment");
        // The map's view model gets a primary area once the robot's map data has arrived.
        waitFor("live map", () -> map.getViewModel().getPrimaryArea() != null);

        RemoteControlFragment pad = (RemoteControlFragment) manage.getChildFragmentManager().findFragmentByTag("mMapRemoteControlFragment");
        View circle = pad.getView();
        // Taps at the pad's horizontal centre, one eighth of its height from the top. For a
        // 400×400 view that is (200, 50), which the app turns into DRIVE_CONTROL=1.
        float x = circle.getWidth() / 2f, y = circle.getHeight() / 8f;
        long t = SystemClock.uptimeMillis();
        circle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 100 ms after the down, making a short tap.
        circle.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
        waitFor("drive", () -> robot.commands.contains("DRIVE_CONTROL=1"));

        // The help dialog is answered before Complete is tapped.
        tap(activity.findViewById(R.id.btnHelp));
        answerPositive();
        tap(activity.findViewById(R.id.btnComplete));
        assertTrue(showing("Finish creating the map?"));
        // Answering the finish dialog with negativeButton stops mapping and shows the completion
        // screen.
        answer(R.id.negativeButton);
        step(activity, BluetoothSettingCompleteFragment.class);
        assertFalse(robot.mapping);
    }

    /** Types the four distances as a user does, field after field, and taps Register. */
    private static void range(MapCreateActivity activity, String... metres) {
        View screen = step(activity, MapRangeFragment.class).getView();
        // Up appears twice, so the loop ends by focusing Up again and the Right field loses focus
        // after it is typed. Only indices below metres.length get text; with four values, index 4
        // only moves focus.
        int[] fields = {R.id.mapRangeUp, R.id.mapRangeDown, R.id.mapRangeLeft, R.id.mapRangeRight, R.id.mapRangeUp};
        for (int i = 0; i < fields.length; i++) {
            EditText field = screen.findViewById(fields[i]);
            field.requestFocus();
            if (i < metres.length) {
                field.setText(metres[i]);
            }
        }
        tap(activity, R.id.buttonRegMapRange);
    }

    @Test
    public void mapRangeTakesAtMost30MetresASideAndTheRobotTakesOrRefusesIt() {
        phone();
        BleRobot robot = robot();
        robot.mapFirmware = true;
        MapCreateActivity activity = start();
        tap(activity, R.id.buttonSetMapRange);
        // 31 m is over the 30 m limit, so the app rejects it before anything is sent.
        range(activity, "31", "5", "10", "10");
        assertTrue(showing("Each distance can be at most 30 m."));
        answerPositive();
        range(activity, "10", "10", "10", "10");
        answer(R.id.negativeButton);
        step(activity, MapRangeFailureFragment.class);
        // The range goes to the robot as the four values in the order up, down, left, right,
        // joined by newlines, and here the robot refuses it.
        assertTrue(robot.commands.contains("REG_MAP_RANGE=10\n10\n10\n10"));

        tap(activity, R.id.buttonReturnTop);
        MapCreateActivity again = (MapCreateActivity) Launcher.next();
        tap(again, R.id.buttonSetMapRange);
        range(again, "5", "5", "10", "10");
        answer(R.id.negativeButton);
        step(again, MapRangeSuccessFragment.class);
        // The robot keeps the accepted range in the same newline-joined form.
        assertEquals("5\n5\n10\n10", robot.mapRange);
    }

    @Test
    public void licenceButtonOpensTheMapCopyrightPage() {
        phone();
        MapCreateActivity activity = start();
        tap(activity.findViewById(R.id.btnLicense));
        WebView page = step(activity, LicenseFragment.class).getView().findViewById(R.id.licenseView);
        assertEquals(activity.getString(R.string.setting_copyright_url), shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());
    }
}
