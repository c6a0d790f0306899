/*
 * Walks WifiConnectActivity through the router change with a RobotAccessPoint robot of model
 * MC-RS800. The phone joins that robot's network, and the robot receives and applies the router
 * settings. Each test starts at RouterChangeGuidanceActivity and goes through
 * MyDeviceRegistrationActivity's lamp step with New or Previous; waitForStep checks each fragment
 * in turn. The tests cover a router picked from the robot's list, resending the saved setting, the
 * WPS failure and a robot out of reach.
 */
package com.zennolor.GRS830.activity.wificonnect;

import static com.zennolor.GRS830.activity.bluetoothconnect.BleSetup.find;
import static com.zennolor.GRS830.activity.mydevice.DeviceSetup.HOME;
import static com.zennolor.GRS830.activity.mydevice.DeviceSetup.HOME_PASSWORD;
import static com.zennolor.GRS830.activity.mydevice.DeviceSetup.answer;
import static com.zennolor.GRS830.activity.mydevice.DeviceSetup.dialog;
import static com.zennolor.GRS830.activity.mydevice.DeviceSetup.pick;
import static com.zennolor.GRS830.activity.mydevice.DeviceSetup.tap;
import static com.zennolor.GRS830.activity.mydevice.DeviceSetup.waitFor;
import static com.zennolor.GRS830.activity.mydevice.DeviceSetup.waitForStep;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zennolor.GRS830.Launcher;
import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.mydevice.MyDeviceRegistrationActivity;
import com.zennolor.GRS830.activity.settingmenu.PreferenceTopActivity;
import com.zennolor.GRS830.activity.settingmenu.RouterChangeGuidanceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.devicesetup.RuloLampConfirmationFragment;
import app.util.PreferenceStore;
import app.wificonnect.ui.SoftApSelectFragment;
import app.wificonnect.ui.WifiConnectConfirmFromRouterFragment;
import app.wificonnect.ui.WifiConnectDirectionFragment;
import app.wificonnect.ui.WifiConnectFailureFragment;
import app.wificonnect.ui.WifiDetailConnectFragment;
import app.wificonnect.ui.WifiStepFragmentI;
import app.wificonnect.ui.WpsConnectFromRouterFragment;
import com.zennolor.GRS830.activity.mydevice.DeviceSetup;
import robot.RobotAccessPoint;

/** Wi-Fi setup through the robot's access point, opened from the router change of the settings menu. */
@RunWith(RobolectricTestRunner.class)
public class WifiConnectActivityTest {

    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * A new robot is made for each test in setUp and closed in tearDown.
     */
    private RobotAccessPoint robot;

    @Before
    public void setUp() {
        robot = DeviceSetup.robot("MCRS800", "MC-RS800");
        // The flow needs location to be on, and toAccessPointScreen relies on this.
        shadowOf(context.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        robot.close();
    }

    /** Router change in the settings menu, to its lamp screen's "new" or "previous" setting. */
    private WifiConnectActivity open(int button) {
        // The guidance screen's setting button starts registration, which opens at its lamp step.
        Launcher.start(new Intent(context, RouterChangeGuidanceActivity.class)).findViewById(R.id.btnSetting).performClick();
        MyDeviceRegistrationActivity registration = (MyDeviceRegistrationActivity) Launcher.next();
        waitForStep(registration, RuloLampConfirmationFragment.class);
        // button is R.id.buttonNew or R.id.buttonPrevious and chooses the flow.
        tap(registration, button);
        WifiConnectActivity wifi = (WifiConnectActivity) Launcher.next();
        waitForStep(wifi, WifiDetailConnectFragment.class);
        return wifi;
    }

    /** From the first step, with location on, to the robot's access point screen, granting location when asked. */
    private void toAccessPointScreen(WifiConnectActivity wifi) {
        tap(wifi, R.id.buttonNext);
        // If location is not granted, Next brings up the app's own dialog instead of the access
        // point screen.
        if (!(wifi.getCurrentFragment() instanceof SoftApSelectFragment)) {
            answer(R.id.positiveButton);
            // Robolectric shows no system permission dialog, so the test grants the permission and
            // delivers the result itself. Request code 1 must match the one the activity asked
            // with.
            shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            wifi.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    new int[]{PackageManager.PERMISSION_GRANTED});
        }
        waitForStep(wifi, SoftApSelectFragment.class);
    }

    /** On the access point screen the user joins the robot's network in the system settings; then the list. */
    private ListView toRouterList(WifiConnectActivity wifi) {
        toAccessPointScreen(wifi);
        View next = wifi.findViewById(R.id.buttonNext);
        // Next stays hidden until the phone is on the robot's network.
        assertEquals(View.GONE, next.getVisibility());
        tap(wifi, R.id.buttonGoWifiSetting);
        // The app sends the user to the system Wi-Fi settings, and joinPhone then acts out the
        // user joining the robot there.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(context).getNextStartedActivity().getAction());
        robot.joinPhone();
        waitFor("Next shown", () -> next.getVisibility() == View.VISIBLE);
        tap(next);
        waitForStep(wifi, WifiStepFragmentI.class);
        ListView list = wifi.findViewById(R.id.wifi_list_view);
        // The robot reports three routers. Row 0 is HOME, as the robot's received SSID shows, and
        // row 2 leads to WPS.
        waitFor("router list", () -> list.getCount() == 3);
        return list;
    }

    @Test
    public void newRouterPickedFromTheRobotsListIsSentToItAndSaved() {
        WifiConnectActivity wifi = open(R.id.buttonNew);
        ListView list = toRouterList(wifi);
        // The screen shows the MAC of the robot it reached.
        assertEquals(robot.mac, ((TextView) wifi.findViewById(R.id.macaddress_text_view)).getText().toString());
        pick(list, 0);
        EditText password = find(dialog().getWindow().getDecorView(), EditText.class);
        password.setText(HOME_PASSWORD);
        // In this password dialog, negativeButton is the button that sends the typed password.
        answer(R.id.negativeButton);

        waitForStep(wifi, WifiConnectConfirmFromRouterFragment.class);
        // The robot received HOME, its password and WPA, and then joined HOME.
        assertEquals(HOME, robot.ssid);
        assertEquals(HOME_PASSWORD, robot.psk);
        assertEquals("WPA", robot.cert);
        assertEquals(HOME, robot.joinedRouter());
        tap(wifi, R.id.buttonNext);
        // Next goes back to registration's lamp step, which now shows the new SSID.
        MyDeviceRegistrationActivity routerChange = (MyDeviceRegistrationActivity) Launcher.next();
        waitForStep(routerChange, RuloLampConfirmationFragment.class);
        assertEquals(HOME, ((TextView) routerChange.findViewById(R.id.tvRuloSSID)).getText().toString());
        // The password is also saved on the phone.
        assertEquals(HOME_PASSWORD, PreferenceStore.loadPsk(context));
    }

    @Test
    public void previousSettingIsSentAndThePhoneRejoinsTheRouter() {
        // Saved setting that Previous sends to the robot.
        PreferenceStore.saveSsidPsk(context, HOME, HOME_PASSWORD, "WPA");
        // Joining the robot's network before the screen opens lets Next on the access point screen
        // move on without going through the system settings.
        robot.joinPhone();
        WifiConnectActivity wifi = open(R.id.buttonPrevious);
        toAccessPointScreen(wifi);
        tap(wifi, R.id.buttonNext);

        WifiConnectDirectionFragment direction = waitForStep(wifi, WifiConnectDirectionFragment.class);
        assertEquals(HOME, robot.joinedRouter());
        View message4 = direction.getView().findViewById(R.id.tvMessage4);
        // The fourth message stays hidden until the phone is back on HOME.
        assertEquals(View.GONE, message4.getVisibility());
        robot.joinRouter(HOME);
        waitFor("rejoined message", () -> message4.getVisibility() == View.VISIBLE);
        tap(wifi, R.id.buttonNext);
        // The last Next returns to the settings top screen.
        assertEquals(PreferenceTopActivity.class.getName(), shadowOf(context).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void otherRouterLeadsToWpsAndItsFailureBackToTheRouterChange() {
        WifiConnectActivity wifi = open(R.id.buttonNew);
        ListView list = toRouterList(wifi);
        // Row 2 is a router that leads to the WPS steps instead of the password dialog.
        pick(list, 2);
        waitForStep(wifi, WpsConnectFromRouterFragment.class);
        // Turning the lamp off on the WPS step leads to the failure step.
        tap(wifi, R.id.buttonLampOff);
        waitForStep(wifi, WifiConnectFailureFragment.class);
        tap(wifi, R.id.buttonRedo);
        Intent redo = shadowOf(context).getNextStartedActivity();
        assertEquals(MyDeviceRegistrationActivity.class.getName(), redo.getComponent().getClassName());
        // Redo starts registration again and marks it as step 1 of the router change.
        assertTrue(redo.getBooleanExtra("INTENT_EXTRA_KEY_FROM_CHANGE_ROUTER_STEP1", false));
    }

    @Test
    public void robotOutOfReachShowsTheSetupFailureAndGoesBack() {
        WifiConnectActivity wifi = open(R.id.buttonNew);
        toAccessPointScreen(wifi);
        robot.joinPhone();
        // The phone is on the robot's network, but the robot is gone, so the exchange after Next
        // fails.
        robot.close();
        tap(wifi, R.id.buttonNext);
        waitForStep(wifi, WifiStepFragmentI.class);
        waitFor("failure dialog", WifiConnectActivityTest::messageShown);
        answer(R.id.positiveButton);
        // Confirming the failure message returns to the first step.
        waitForStep(wifi, WifiDetailConnectFragment.class);
    }

    /**
     * Looks at the latest dialog only, and needs it shown with a visible positiveButton, so a
     * dialog without that button does not count.
     */
    private static boolean messageShown() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.positiveButton) != null
                && dialog.findViewById(R.id.positiveButton).getVisibility() == View.VISIBLE;
    }
}
