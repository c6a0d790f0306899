/*
 * Drives the Bluetooth Wi-Fi setup screen under Robolectric from the program's start. Each test
 * prepares the phone and a BleRobot with BleSetup, reaches BluetoothConnectActivity through
 * start(), then taps buttons and picks list rows with DeviceSetup's helpers, waiting for the
 * fragment step each action should lead to. Results are read from the robot's recorded fields
 * (joinedSsid, psk, cert, setupEnded), from PreferenceStore and from the intents the screen
 * starts. Static flags of BluetoothConnectActivity outlive a test in the same process, so they are
 * set back before every test.
 */
package com.zennolor.GRS830.activity.bluetoothconnect;

import static com.zennolor.GRS830.activity.bluetoothconnect.BleSetup.*;
import static com.zennolor.GRS830.activity.mydevice.DeviceSetup.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.SplashScreenActivity;
import com.zennolor.GRS830.activity.mydevice.MyDeviceRegistrationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.devicesetup.net.SecurityType;
import app.devicesetup.net.SsidPskSetupRequest;
import app.util.PreferenceStore;
import belrimex.BluetoothConnectFragment;
import belrimex.BtConnectSettingCompleteFragment;
import belrimex.BtConnectTopFragment;
import belrimex.WifiConnectFailedFragment;
import belrimex.WifiRouterSelectFragment;
import belrimex.WifiRouterSettingFragment;
import robot.BleRobot;

/** The Bluetooth setup of the robot's Wi-Fi, from the program's start through the device registration, against the stand-in robot. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothConnectActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() {
        // The timeout test ends with useTestMode true (asserted at its end), so without this a
        // later test would start in that mode.
        BluetoothConnectActivity.useTestMode = false;
        BluetoothConnectActivity.newSetting = true;
    }

    /** New setting up to the robot's network list, its MAC address shown. */
    private ListView networkList(BluetoothConnectActivity activity, BleRobot robot) {
        // buttonNew begins a new setting; the select step is reached once the robot has been found
        // and connected.
        tap(activity, R.id.buttonNew);
        WifiRouterSelectFragment select = waitForStep(activity, WifiRouterSelectFragment.class);
        TextView mac = select.getView().findViewById(R.id.macaddress_text_view);
        // The MAC text matching the robot's address shows the connection has read the robot before
        // the list is checked.
        waitFor("MAC address", () -> robot.macAddress.equals(mac.getText().toString()));
        ListView list = select.getView().findViewById(R.id.wifi_list_view);
        // The list holds one row more than the robot reports: with the two networks from robot()
        // that is 3 rows, and row 2 is the one that opens manual entry (see the manual entry
        // test).
        assertEquals(robot.networks.size() + 1, list.getCount());
        return list;
    }

    /** Picks the encrypted network and types its password into the dialog. */
    private void pickWithPassword(BluetoothConnectActivity activity, BleRobot robot, String password) {
        // Row 0 is "Home,Net 5G", the WPA network robot() adds first, which is why a password
        // dialog follows.
        pick(networkList(activity, robot), 0);
        // The password field is found by its type under the dialog's topLayout, not by an id.
        EditText field = find(dialog().findViewById(R.id.topLayout), EditText.class);
        field.setText(password);
        // In this dialog the negative button is the one that sends the password on.
        answer(R.id.negativeButton);
    }

    @Test
    public void newSettingSendsTheOpenNetworkPickedFromTheRobotsListReadAgainAndCompletes() {
        phone();
        BleRobot robot = robot();
        BluetoothConnectActivity activity = start();
        ListView list = networkList(activity, robot);
        // A third network added after the first read shows only if the list is read again.
        robot.networks.add(new BleRobot.Network("Guest", -80, "OPEN", null));
        tap(activity, R.id.btnResearch);
        // 4 rows: three networks plus the manual entry row.
        waitFor("the list read again", () -> list.getCount() == 4);
        // Row 1 is "Cafe", the open network, so no password dialog appears.
        pick(list, 1);

        waitForStep(activity, BtConnectSettingCompleteFragment.class);
        assertEquals("Cafe", robot.joinedSsid);
        // An open network reaches the robot with an empty psk, not null.
        assertEquals("", robot.psk);
        assertTrue(robot.setupEnded);

        // Completion restarts this activity with FLAG_ACTIVITY_CLEAR_TOP rather than leaving the
        // setup.
        tap(activity, R.id.buttonCompletion);
        Intent again = shadowOf(app).getNextStartedActivity();
        assertEquals(BluetoothConnectActivity.class.getName(), again.getComponent().getClassName());
        assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void encryptedNetworkAsksItsPasswordWhichTheRobotJoinsWithAndTheAppSaves() {
        phone();
        BleRobot robot = robot();
        BluetoothConnectActivity activity = start();
        // The password holds a comma, '=' and '&', so the asserts below show it reaches the robot
        // and the store unchanged.
        pickWithPassword(activity, robot, "s3cret=&,pass");

        waitForStep(activity, BtConnectSettingCompleteFragment.class);
        assertEquals("Home,Net 5G", robot.joinedSsid);
        assertEquals("s3cret=&,pass", robot.psk);
        assertEquals("WPA/WPA2", robot.cert);
        assertEquals("Home,Net 5G", PreferenceStore.loadSsid(app));
        assertEquals("s3cret=&,pass", PreferenceStore.loadPsk(app));
        // The cert saved as "WPA/WPA2" must parse back to SecurityType.Wpa.
        assertEquals(SecurityType.Wpa, SsidPskSetupRequest.parseSecurityType(PreferenceStore.loadCert(app)));
    }

    @Test
    public void wrongPasswordReachesTheFailureStepWhoseRedoOffersTheListAgain() {
        phone();
        BleRobot robot = robot();
        BluetoothConnectActivity activity = start();
        pickWithPassword(activity, robot, "guess");

        // "guess" differs from the password robot() gives the WPA network, so the robot refuses
        // it.
        waitForStep(activity, WifiConnectFailedFragment.class);
        // The robot still records the psk it was sent, but joins nothing, does not end setup, and
        // the app saves no SSID.
        assertEquals("guess", robot.psk);
        assertNull(robot.joinedSsid);
        assertFalse(robot.setupEnded);
        assertNull(PreferenceStore.loadSsid(app));

        tap(activity, R.id.buttonRedo);
        WifiRouterSelectFragment select = waitForStep(activity, WifiRouterSelectFragment.class);
        ListView list = select.getView().findViewById(R.id.wifi_list_view);
        // Redo shows the same 3 rows; picking row 1 then joins the open network as in the first
        // test.
        assertEquals(3, list.getCount());
        pick(list, 1);
        waitForStep(activity, BtConnectSettingCompleteFragment.class);
        assertEquals("Cafe", robot.joinedSsid);
    }

    @Test
    public void otherOpensTheManualEntryOfSsidSecurityTypeAndKey() {
        phone();
        BleRobot robot = robot();
        BluetoothConnectActivity activity = start();
        // Row 2, the row past both networks, opens WifiRouterSettingFragment for manual entry.
        pick(networkList(activity, robot), 2);

        WifiRouterSettingFragment manual = waitForStep(activity, WifiRouterSettingFragment.class);
        ((EditText) manual.getView().findViewById(R.id.etSSID)).setText("Home,Net 5G");
        tap(activity, R.id.buttonSecurity);
        AlertDialog types = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 2 of the security type list is the one that reaches the robot as "WPA/WPA2" below.
        types.getListView().performItemClick(null, 2, 2);
        // Idling the main looper lets the item click be handled before the key is typed.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) manual.getView().findViewById(R.id.etCryptographyKey)).setText("s3cret=&,pass");
        tap(activity, R.id.buttonOK);

        waitForStep(activity, BtConnectSettingCompleteFragment.class);
        assertEquals("Home,Net 5G", robot.joinedSsid);
        assertEquals("WPA/WPA2", robot.cert);
    }

    @Test
    public void previousSettingSendsTheSavedNetworkStraightAfterConnecting() {
        phone();
        BleRobot robot = robot();
        // A saved network before start makes the top step show its SSID and lets buttonPrevious
        // send it without the list.
        PreferenceStore.saveSsidPsk(app, "Home,Net 5G", "s3cret=&,pass", "WPA");
        BluetoothConnectActivity activity = start();
        TextView saved = activity.getCurrentFragment().getView().findViewById(R.id.tvRuloSSID);
        assertEquals("Home,Net 5G", saved.getText().toString());
        tap(activity, R.id.buttonPrevious);

        waitForStep(activity, BtConnectSettingCompleteFragment.class);
        assertEquals("Home,Net 5G", robot.joinedSsid);
        // The cert goes out as saved ("WPA"), not as the robot's network list reports it.
        assertEquals("WPA", robot.cert);
        assertTrue(robot.setupEnded);
    }

    @Test
    public void endLeavesThroughTheSplashWithTheExitFlag() {
        phone();
        // No robot is needed here: ending happens before any search.
        BluetoothConnectActivity activity = start();
        // buttonEnd leaves through SplashScreenActivity with EXTRA_APP_EXIT_FLAG set instead of
        // finishing on its own.
        tap(activity, R.id.buttonEnd);
        Intent exit = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), exit.getComponent().getClassName());
        assertTrue(exit.getBooleanExtra(SplashScreenActivity.EXTRA_APP_EXIT_FLAG, false));
    }

    @Test
    public void locationAndItsPermissionAreAskedBeforeTheSearch() {
        phone();
        // Permission denied and location off: the first tap asks for the location setting, and
        // only a second tap, with location on, asks for the permission.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(false);
        BluetoothConnectActivity activity = start();
        tap(activity, R.id.buttonNew);
        assertEquals(app.getString(R.string.locationSettingConfirm), messageOf(dialog()));
        answerPositive();

        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(true);
        tap(activity, R.id.buttonNew);
        assertEquals(app.getString(R.string.accessCoarseLocationConfirm), messageOf(dialog()));
        answerPositive();
        // The positive answer makes the activity request ACCESS_FINE_LOCATION; the test grants it
        // and delivers the result itself.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        // With the permission granted the search step opens without another tap.
        waitForStep(activity, BluetoothConnectFragment.class);
    }

    @Test
    public void bluetoothOffIsAskedOnAndWithoutItTheSetupGoesTheWifiWay() {
        phone();
        BluetoothConnectActivity activity = start();
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        // Bluetooth is turned off after start, so the top step must ask for it again.
        shadowOf(adapter).setEnabled(false);
        // Switching to fragment 1 shows BtConnectTopFragment, whose check sends
        // ACTION_REQUEST_ENABLE.
        activity.switchFragment(1);
        waitForStep(activity, BtConnectTopFragment.class);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
        // Refusing to turn Bluetooth on sends the user to the Wi-Fi registration route.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertWifiWay(shadowOf(app).getNextStartedActivity());

        // Without the Bluetooth LE feature the top step goes to the Wi-Fi route directly, with no
        // enable request.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        activity.switchFragment(1);
        waitForStep(activity, BtConnectTopFragment.class);
        assertWifiWay(shadowOf(app).getNextStartedActivity());
    }

    /**
     * The Wi-Fi route is MyDeviceRegistrationActivity with the change-router flag extra set to
     * true.
     */
    private static void assertWifiWay(Intent intent) {
        assertEquals(MyDeviceRegistrationActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("INTENT_EXTRA_KEY_FROM_CHANGE_ROUTER_STEP1", false));
    }

    @Test
    public void searchCanBeCancelledAndTimesOutAfter90sOfferingRetryOrTheWifiWay() {
        phone();
        // No robot advertises here, so the search never finds one and only cancel or the timeout
        // ends it.
        BluetoothConnectActivity activity = start();
        tap(activity, R.id.buttonNew);
        waitForStep(activity, BluetoothConnectFragment.class);
        tap(activity, R.id.buttonCancel);
        // Two seconds of main-looper time let the cancel finish before the top step is back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitForStep(activity, BtConnectTopFragment.class);

        tap(activity, R.id.buttonNew);
        waitForStep(activity, BluetoothConnectFragment.class);
        // After 90 s a dialog offers a retry; its positive button returns to the top step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        answerPositive();
        waitForStep(activity, BtConnectTopFragment.class);

        tap(activity, R.id.buttonNew);
        waitForStep(activity, BluetoothConnectFragment.class);
        // At 89 s no dialog shows yet (the latest dialog is the one already answered); one more
        // second brings it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(89));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The negative answer takes the Wi-Fi route and sets useTestMode, which the @Before method
        // resets.
        answer(R.id.negativeButton);
        assertWifiWay(shadowOf(app).getNextStartedActivity());
        assertTrue(BluetoothConnectActivity.useTestMode);
    }
}
