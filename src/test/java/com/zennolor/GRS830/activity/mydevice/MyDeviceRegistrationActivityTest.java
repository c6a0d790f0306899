/*
 * Robolectric tests that walk the registration activity's fragment steps end to end, against the
 * CloudServer state and a RobotAccessPoint robot built by DeviceSetup. Each test opens
 * registration from a settings guidance screen and picks a model on the connection screen. It then
 * follows the lamp and search steps, where the next step depends on the model, the lamp answer,
 * whether the phone has Bluetooth LE, and whether the robot is on the phone or on a router. Tests
 * check the robot's recorded GUID and access-point state, the server robot's owner and fields, and
 * the selected robot id left in preferences. tearDown closes any robot a test started.
 */
package com.zennolor.GRS830.activity.mydevice;

import static com.zennolor.GRS830.activity.mydevice.DeviceSetup.GUID;
import static com.zennolor.GRS830.activity.mydevice.DeviceSetup.HOME;
import static com.zennolor.GRS830.activity.mydevice.DeviceSetup.answer;
import static com.zennolor.GRS830.activity.mydevice.DeviceSetup.dialog;
import static com.zennolor.GRS830.activity.mydevice.DeviceSetup.message;
import static com.zennolor.GRS830.activity.mydevice.DeviceSetup.pick;
import static com.zennolor.GRS830.activity.mydevice.DeviceSetup.tap;
import static com.zennolor.GRS830.activity.mydevice.DeviceSetup.waitFor;
import static com.zennolor.GRS830.activity.mydevice.DeviceSetup.waitForStep;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.zennolor.GRS830.Launcher;
import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.FragmentHostActivity;
import com.zennolor.GRS830.activity.apptopmenu.AppTopActivity;
import com.zennolor.GRS830.activity.bluetoothconnect.BluetoothConnectActivity;
import com.zennolor.GRS830.activity.settingmenu.MyDeviceChangeGuidanceActivity;
import com.zennolor.GRS830.activity.settingmenu.MyDeviceInitializedGuidanceActivity;
import com.zennolor.GRS830.activity.wificonnect.WifiConnectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.devicesetup.ConnectionConfirmFragment;
import app.devicesetup.DeviceSearchFragment;
import app.devicesetup.InitialModeSelectFragment;
import app.devicesetup.LampConfirmationFragment;
import app.devicesetup.MyDeviceInputFragment2;
import app.devicesetup.MyDeviceRegisteredFragment;
import app.devicesetup.MyDeviceSelectFragment;
import app.devicesetup.MyDeviceTopFragment;
import app.devicesetup.ProductNumberInputFragment;
import app.devicesetup.RemoteOperationGuideFragment;
import app.devicesetup.RepairRuloFragment;
import app.devicesetup.RuloWifiConnectedFragment;
import app.devicesetup.SearchFailureFragment;
import app.devicesetup.SetupCompleteFragment;
import app.devicesetup.WpsSupportConfirmFragment;
import app.model.ApRuleInfo;
import app.util.PreferenceStore;
import cloud.CloudServer;
import cloud.CloudState;
import robot.RobotAccessPoint;
import rulo.state.EntryRegistry;
import rulo.state.StoredEntry;

/** Registering a robot cleaner, from the settings menu's guidance screens, against the robot and the cloud. */
@RunWith(RobolectricTestRunner.class)
public class MyDeviceRegistrationActivityTest {

    /** Places of the models in the model dialog. */
    private static final int RSF1000 = 0;
    private static final int RS800 = 4;

    private final Application context = RuntimeEnvironment.getApplication();
    private CloudState.User user;
    private CloudState cloud;
    private RobotAccessPoint robot;

    @Before
    public void setUp() {
        user = DeviceSetup.user();
        cloud = CloudServer.state();
    }

    @After
    public void tearDown() {
        // Only tests that build a robot set this field, so null means there is nothing to close.
        if (robot != null) {
            robot.close();
        }
    }

    /** A guidance screen of the settings menu, its button, and the registration it opens. */
    private MyDeviceRegistrationActivity open(Class<? extends Activity> guidance) {
        // Both guidance screens have a btnSetting that starts registration. The initialized
        // guidance leads later to the new-device select step and the change guidance leads to the
        // repair step, as the tests below show.
        Launcher.start(new Intent(context, guidance)).findViewById(R.id.btnSetting).performClick();
        return (MyDeviceRegistrationActivity) Launcher.next();
    }

    /** From the top screen, a model picked on the connection screen, then Next. */
    private void pickModel(MyDeviceRegistrationActivity registration, int model) {
        waitForStep(registration, MyDeviceTopFragment.class);
        tap(registration, R.id.buttonNext);
        waitForStep(registration, ConnectionConfirmFragment.class);
        tap(registration, R.id.buttonSelectModel);
        pick(((AlertDialog) dialog()).getListView(), model);
        // The step after this second Next depends on the model and on Bluetooth, so pickModel
        // waits for nothing after it and leaves that to the caller.
        tap(registration, R.id.buttonNext);
    }

    /** Lamp screen, lamp on (the robot is on a network), the connected screen's Next. */
    private void toSearch(MyDeviceRegistrationActivity registration) {
        waitForStep(registration, LampConfirmationFragment.class);
        tap(registration, R.id.buttonNext);
        waitForStep(registration, InitialModeSelectFragment.class);
        // Lamp on means the robot is already on a network and leads to the connected screen; lamp
        // off leads to the WPS confirm instead, as the lamp-off test shows.
        tap(registration, R.id.buttonLampOn);
        waitForStep(registration, RuloWifiConnectedFragment.class);
        tap(registration, R.id.btnGoNext);
    }

    /** A new RSF1000 beside the phone, found on its access point: the registration shows it to be picked. */
    private MyDeviceRegistrationActivity newRsf1000Found() {
        robot = DeviceSetup.robot("MCRSF1000", "MC-RSF1000");
        // The RSF1000 robot is joined to the phone, so the search finds it on its own access
        // point.
        robot.joinPhone();
        MyDeviceRegistrationActivity registration = open(MyDeviceInitializedGuidanceActivity.class);
        pickModel(registration, RSF1000);
        toSearch(registration);
        // On this RSF1000 path a remote-operation guide comes between the connected screen and the
        // device pick. The RS800 tests reach the select, search or repair step without it.
        waitForStep(registration, RemoteOperationGuideFragment.class);
        tap(registration, R.id.btnGoNext);
        waitForStep(registration, MyDeviceSelectFragment.class);
        return registration;
    }

    @Test
    public void newRobotIsFoundOnItsAccessPointAndRegisteredOnItAndTheServer() {
        // The server knows the robot's GUID but gives it no owner, so the lookup after the robot
        // accepts the registration succeeds. The next test leaves this out and gets the lookup
        // error.
        cloud.addRobot("A1", GUID, "MC-RSF1000");
        MyDeviceRegistrationActivity registration = newRsf1000Found();
        // One robot found gives one row in the part-id list.
        assertEquals(1, ((LinearLayout) registration.findViewById(R.id.lvPartId)).getChildCount());
        tap(registration, R.id.buttonRegister);
        waitForStep(registration, MyDeviceInputFragment2.class);
        // Registering writes the GUID onto the robot and leaves its soft access point off by the
        // time the input step shows.
        assertEquals(GUID, robot.registeredHashGuId);
        assertFalse(robot.softApRunning);

        EditText nickname = registration.findViewById(R.id.etNickname);
        // The input step fills in a default nickname after it shows, so the test waits for it
        // before typing, or its own text could be overwritten.
        waitFor("default name", () -> nickname.length() > 0);
        nickname.setText("Hall robot");
        tap(registration, R.id.btnPurchaseShopCategory);
        pick(((AlertDialog) dialog()).getListView(), 2);
        tap(registration, R.id.buttonRegister);
        waitForStep(registration, MyDeviceRegisteredFragment.class);
        CloudState.Robot registered = cloud.robots.get("A1");
        assertSame(user, registered.owner);
        assertEquals("Hall robot", registered.nickname);
        // Picking row 2 of the shop category dialog is stored on the server as category id "3".
        assertEquals("3", registered.purchaseInfo.get("shop_category_id").getAsString());

        tap(registration, R.id.buttonCompletion);
        waitFor("app top", () -> shadowOf(context).peekNextStartedActivity() != null);
        assertEquals(AppTopActivity.class.getName(), shadowOf(context).getNextStartedActivity().getComponent().getClassName());
        // Completion opens the top screen with the registered robot's appliance id saved as the
        // selected robot.
        assertEquals("A1", PreferenceStore.loadSelectedRuloId(context));
    }

    @Test
    public void robotThatNeverReachedTheServerIsReportedAfterItsRegistration() {
        MyDeviceRegistrationActivity registration = newRsf1000Found();
        tap(registration, R.id.buttonRegister);
        // The wait requires a dialog with a message view, so the search or progress dialogs shown
        // before it don't end the wait.
        waitFor("the device status answer", () -> DeviceSetup.shown() && dialog().findViewById(R.id.message) != null);
        assertEquals(context.getString(R.string.message_error_get_user_device_by_guid), message());
    }

    @Test
    public void bluetoothModelOnABluetoothPhoneOpensTheBluetoothSetup() {
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // Declaring Bluetooth LE and enabling the adapter sends the RSF1000 to the Bluetooth setup
        // right after the model pick. newRsf1000Found sets neither and stays on the access-point
        // path.
        shadowOf(context.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(true);
        MyDeviceRegistrationActivity registration = open(MyDeviceInitializedGuidanceActivity.class);
        pickModel(registration, RSF1000);
        assertEquals(BluetoothConnectActivity.class.getName(),
                shadowOf(context).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void robotWithItsLampOffIsSetUpThroughWpsConfirmAndTheWifiSetup() {
        MyDeviceRegistrationActivity registration = open(MyDeviceInitializedGuidanceActivity.class);
        pickModel(registration, RS800);
        waitForStep(registration, LampConfirmationFragment.class);
        tap(registration, R.id.buttonNext);
        waitForStep(registration, InitialModeSelectFragment.class);
        tap(registration, R.id.buttonLampOff);
        waitForStep(registration, WpsSupportConfirmFragment.class);
        tap(registration, R.id.buttonNext);
        // With the lamp off, the WPS confirm hands off to the Wi-Fi setup with the change-router
        // flag false. The default of true in getBooleanExtra makes a missing extra fail the check.
        Intent wifi = shadowOf(context).getNextStartedActivity();
        assertEquals(WifiConnectActivity.class.getName(), wifi.getComponent().getClassName());
        assertFalse(wifi.getBooleanExtra("INTENT_EXTRA_KEY_FROM_CHANGE_ROUTER_STEP2", true));
    }

    @Test
    public void searchOnANetworkWithoutTheRobotFailsAndRetryGoesBackToTheLamp() {
        robot = DeviceSetup.robot("MCRS800", "MC-RS800");
        // The robot is on the Cafe router and not on the phone, so the search goes from the search
        // step to the failure step, and retry returns to the lamp choice.
        robot.joinRouter("Cafe");
        MyDeviceRegistrationActivity registration = open(MyDeviceInitializedGuidanceActivity.class);
        pickModel(registration, RS800);
        toSearch(registration);
        waitForStep(registration, DeviceSearchFragment.class);
        waitForStep(registration, SearchFailureFragment.class);
        tap(registration, R.id.btnRetryFailure);
        waitForStep(registration, InitialModeSelectFragment.class);
    }

    @Test
    public void robotLostBeforeItsRegistrationShowsTheFailureAndGoesBackToTheConnectedScreen() {
        robot = DeviceSetup.robot("MCRS800", "MC-RS800");
        robot.joinPhone();
        MyDeviceRegistrationActivity registration = open(MyDeviceInitializedGuidanceActivity.class);
        pickModel(registration, RS800);
        toSearch(registration);
        waitForStep(registration, MyDeviceSelectFragment.class);
        // Closing the robot after it has been found makes the registration on it fail.
        robot.close();
        tap(registration, R.id.buttonRegister);
        // The wait needs the positive button to be visible, not just any dialog, because that
        // button closes the failure.
        waitFor("failure dialog", () -> DeviceSetup.shown()
                && dialog().findViewById(R.id.positiveButton).getVisibility() == android.view.View.VISIBLE);
        assertEquals(context.getString(R.string.close),
                ((android.widget.TextView) dialog().findViewById(R.id.positiveButton)).getText().toString());
        answer(R.id.positiveButton);
        // Closing the failure returns to the connected screen, not to the search.
        waitForStep(registration, RuloWifiConnectedFragment.class);
    }

    @Test
    public void resetRobotIsRepairedAgainstItsRegistrationOnTheServer() {
        // The robot is created with an empty part id and given the home router's credentials
        // before joining it; started from the change guidance, this path leads to the repair step.
        robot = DeviceSetup.robot("MCRS800", "");
        robot.ssid = HOME;
        robot.psk = DeviceSetup.HOME_PASSWORD;
        robot.joinRouter(HOME);
        // One robot the user owns on the server gives the repair list its single row.
        cloud.addRobot(user, "A1", "Kitchen", "MC-RS800");
        MyDeviceRegistrationActivity registration = open(MyDeviceChangeGuidanceActivity.class);
        pickModel(registration, RS800);
        toSearch(registration);

        RepairRuloFragment repair = waitForStep(registration, RepairRuloFragment.class);
        LinearLayout list = registration.findViewById(R.id.llRuloList);
        waitFor("the server's devices", () -> list.getChildCount() == 1);
        // Picking the server's robot writes the GUID to the robot and keeps its soft access point
        // running. It also saves MC-RS800 as the part id, though the robot was created with an
        // empty one.
        tap(list.getChildAt(0).findViewById(R.id.btnRulo));
        waitForStep(registration, SetupCompleteFragment.class);
        assertEquals(GUID, robot.registeredHashGuId);
        assertTrue(robot.softApRunning);
        assertEquals("MC-RS800", ApRuleInfo.load(context).partId);
        tap(registration, R.id.buttonComplete);
        assertEquals(AppTopActivity.class.getName(), shadowOf(context).getNextStartedActivity().getComponent().getClassName());
        assertEquals("A1", PreferenceStore.loadSelectedRuloId(context));
    }

    @Test
    public void replacementRobotIsRegisteredWithItsProductNumberButNotBeyondThreeRobots() {
        robot = DeviceSetup.robot("MCRS800", "");
        robot.joinPhone();
        // The GUID is on the server with no owner, and the repair step offers its add button for
        // this case.
        cloud.addRobot("A9", GUID, "MC-RS800");
        MyDeviceRegistrationActivity registration = open(MyDeviceChangeGuidanceActivity.class);
        pickModel(registration, RS800);
        toSearch(registration);
        waitForStep(registration, RepairRuloFragment.class);
        waitFor("add button", () -> registration.findViewById(R.id.buttonRegister).isShown());

        // Three stored entries make the add button refuse with its message; the test then clears
        // them so the same button moves on.
        for (int i = 0; i < 3; i++) {
            EntryRegistry.getInstance().getEntries().add(new StoredEntry());
        }
        tap(registration, R.id.buttonRegister);
        assertEquals(context.getString(R.string.repair_device_no_add_dialog_message), message());
        dialog().dismiss();
        EntryRegistry.getInstance().getEntries().clear();
        tap(registration, R.id.buttonRegister);
        waitForStep(registration, ProductNumberInputFragment.class);
        // The product-number button gets its click listener only once the numbers are available,
        // so the test waits for it before tapping.
        waitFor("product numbers", () -> registration.findViewById(R.id.btnProductNumber).hasOnClickListeners());
        tap(registration, R.id.btnProductNumber);
        // The first product number in the dialog is chosen, then confirmed with OK.
        tap(((LinearLayout) dialog().findViewById(R.id.lvProductNumber)).getChildAt(0));
        answer(R.id.btnOk);
        ((EditText) registration.findViewById(R.id.etSerialNumber)).setText("1234567890");
        // Next registers the robot with the chosen product number and the typed serial, shown by
        // the GUID on the robot and the part id saved locally.
        tap(registration, R.id.btnNext);
        waitForStep(registration, MyDeviceInputFragment2.class);
        assertEquals(GUID, robot.registeredHashGuId);
        assertEquals("MC-RS800", ApRuleInfo.load(context).partId);
    }

    @Test
    public void emptyNicknameIsRefusedWithItsMessage() {
        // The ApRuleInfo saved here gives the robot that the input step registers, so the activity
        // is started directly at that step with no search.
        ApRuleInfo found = new ApRuleInfo();
        found.hashGuId = GUID;
        found.commId = "MCRS800";
        found.partId = "MC-RS800";
        found.applianceId = "A1";
        found.save(context);
        cloud.addRobot("A1", GUID, "MC-RS800");
        MyDeviceRegistrationActivity registration = (MyDeviceRegistrationActivity) Launcher.start(
                new Intent(context, MyDeviceRegistrationActivity.class).putExtra(FragmentHostActivity.SHOW_FRAGMENT_EXTRA, 11));
        EditText nickname = registration.findViewById(R.id.etNickname);
        waitFor("default name", () -> nickname.length() > 0);
        // An empty nickname and no shop category give both required messages joined by a newline,
        // and the server robot stays without an owner.
        nickname.setText("");
        tap(registration, R.id.buttonRegister);
        assertEquals(context.getString(R.string.msg_rulo_nickname_required) + "\n"
                + context.getString(R.string.msg_rulo_shop_category_required), message());
        assertNull(cloud.robots.get("A1").owner);
    }
}
