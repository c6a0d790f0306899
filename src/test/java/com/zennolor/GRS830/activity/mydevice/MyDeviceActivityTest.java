/*
 * Robolectric tests of the my-devices screen reached from the settings menu, each run against the
 * CloudServer state that DeviceSetup.user() resets and signs in. Tests seed robots for that user
 * on the server, then open() picks the menu's first row and waits until the list step shows the
 * expected robot count. From there they drive the edit and delete dialogs through DeviceSetup's
 * tap, pick and answer helpers, and check the screens reached, the server robots' owners and the
 * stored access token. Opening with zero robots covers a user who has none left.
 */
package com.zennolor.GRS830.activity.mydevice;

import static com.zennolor.GRS830.activity.mydevice.DeviceSetup.answer;
import static com.zennolor.GRS830.activity.mydevice.DeviceSetup.dialog;
import static com.zennolor.GRS830.activity.mydevice.DeviceSetup.message;
import static com.zennolor.GRS830.activity.mydevice.DeviceSetup.pick;
import static com.zennolor.GRS830.activity.mydevice.DeviceSetup.tap;
import static com.zennolor.GRS830.activity.mydevice.DeviceSetup.waitFor;
import static com.zennolor.GRS830.activity.mydevice.DeviceSetup.waitForStep;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zennolor.GRS830.Launcher;
import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.SplashScreenActivity;
import com.zennolor.GRS830.activity.ThankYouForYourUseActivity;
import com.zennolor.GRS830.activity.apptopmenu.AppTopActivity;
import com.zennolor.GRS830.activity.settingmenu.PreferenceTopActivity;
import com.zennolor.GRS830.activity.settingmenu.SideMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.devicesetup.DeleteDeviceFragment;
import app.devicesetup.DeviceDeleteConfirmFragment;
import app.devicesetup.MyDeviceInputFragment;
import app.devicesetup.MyDeviceListFragment;
import app.model.AppSettings;
import app.util.PreferenceStore;
import cloud.CloudServer;
import cloud.CloudState;

/** My devices (settings menu): the user's robots from the server, editing one's shop, deleting one or the last one. */
@RunWith(RobolectricTestRunner.class)
public class MyDeviceActivityTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private CloudState.User user;
    private CloudState cloud;

    @Before
    public void setUp() {
        // The cloud field is read after user() so it holds the state that user() has just reset
        // and filled.
        user = DeviceSetup.user();
        cloud = CloudServer.state();
    }

    /** The settings menu's first item, my devices, with its list loaded. */
    private MyDeviceActivity open(int robots) {
        // Starts the settings menu directly, without passing through the top screen's side menu.
        return open((PreferenceTopActivity) Launcher.start(new Intent(context, PreferenceTopActivity.class)), robots);
    }

    private static MyDeviceActivity open(PreferenceTopActivity menu, int robots) {
        // Row 0 of the settings list is the my-devices entry; picking it starts MyDeviceActivity,
        // which Launcher.next returns.
        pick(menu.findViewById(R.id.activity_preference_top), 0);
        MyDeviceActivity myDevices = (MyDeviceActivity) Launcher.next();
        waitForStep(myDevices, MyDeviceListFragment.class);
        // With zero robots there is no count to wait for, so the wait is skipped and the empty
        // case is checked through its dialog instead.
        if (robots > 0) {
            ListView list = myDevices.findViewById(R.id.lv_my_device);
            // The rows arrive from the server after the list step shows, so the count is polled
            // until it equals the number seeded.
            waitFor("device list", () -> list.getCount() == robots);
        }
        return myDevices;
    }

    /** Taps a robot of the list and one of the edit dialog's buttons. */
    private void choose(MyDeviceActivity myDevices, int row, int button) {
        // Picking a row opens the edit dialog, and the button chosen there decides between editing
        // and deleting.
        pick(myDevices.findViewById(R.id.lv_my_device), row);
        answer(button);
    }

    @Test
    public void listShowsTheUsersRobotsFromTheServer() {
        cloud.addRobot(user, "A1", "Kitchen", "MC-RS800");
        cloud.addRobot(user, "A2", "Bedroom", "MC-RSF1000");
        MyDeviceActivity myDevices = open(2);
        ListView list = myDevices.findViewById(R.id.lv_my_device);
        // Rows keep the seeding order: the first robot added is row 0 and the second is row 1.
        assertEquals("Kitchen", ((TextView) list.getChildAt(0).findViewById(R.id.tvNickname)).getText().toString());
        assertEquals("MC-RSF1000", ((TextView) list.getChildAt(1).findViewById(R.id.tvProductCode)).getText().toString());
        // The new-registration button starts MyDeviceRegistrationActivity instead of moving to
        // another step of this screen.
        tap(myDevices, R.id.btn_my_device_new_regist);
        assertEquals(MyDeviceRegistrationActivity.class.getName(),
                shadowOf(context).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps a label of the edit screen and the row of the dialog that it opens; returns the label's text. */
    private static String choose(MyDeviceInputFragment edit, int label, int rows, int row) {
        // The label's text is read after the pick, so the caller gets the chosen row's name as
        // written back into the label; rows checks the dialog's item count before picking.
        TextView text = edit.getView().findViewById(label);
        tap(text);
        ListView list = ((AlertDialog) dialog()).getListView();
        assertEquals(rows, list.getCount());
        pick(list, row);
        return text.getText().toString();
    }

    @Test
    public void editPicksTheShopCategoryAndAreaFromTheServersMenu() {
        // Here the settings menu is reached from the top screen's side menu instead of being
        // started directly, and open() then waits for exactly one row.
        AppTopActivity top = SideMenu.start("MC-RS800");
        MyDeviceActivity myDevices = open((PreferenceTopActivity) Launcher.start(SideMenu.tap(top, R.id.menuAppSettings)), 1);
        choose(myDevices, 0, R.id.btn_my_device_edit);
        MyDeviceInputFragment edit = waitForStep(myDevices, MyDeviceInputFragment.class);
        // The edit step receives the chosen robot as its UserDeviceModel argument, carrying the
        // nickname checked here.
        assertEquals("Robot 1", ((AppSettings) edit.getArguments().getSerializable("UserDeviceModel")).getNickname());

        // The shop category dialog lists 3 rows and the area dialog 4; picking row 1 and row 3
        // gives the two labels checked.
        assertEquals("Department store", choose(edit, R.id.tvPurchaseShopCategory, 3, 1));
        assertEquals("West", choose(edit, R.id.tvShopArea, 4, 3));
    }

    @Test
    public void deleteRemovesTheRobotFromTheServerAndTheList() {
        cloud.addRobot(user, "A1", "Kitchen", "MC-RS800");
        cloud.addRobot(user, "A2", "Bedroom", "MC-RSF1000");
        MyDeviceActivity myDevices = open(2);
        // Row 1 is the second robot seeded, A2, so only A2 should lose its owner.
        choose(myDevices, 1, R.id.btn_my_device_delete);
        waitForStep(myDevices, DeleteDeviceFragment.class);
        tap(myDevices, R.id.btnDelete);
        waitForStep(myDevices, MyDeviceListFragment.class);
        ListView list = myDevices.findViewById(R.id.lv_my_device);
        // The list comes back with one row, after which the server shows A2 unowned while A1 still
        // belongs to the user.
        waitFor("device list", () -> list.getCount() == 1);
        assertNull(cloud.robots.get("A2").owner);
        assertSame(user, cloud.robots.get("A1").owner);
    }

    @Test
    public void deletingTheLastRobotAfterItsConfirmClearsTheStoredData() {
        cloud.addRobot(user, "A1", "Kitchen", "MC-RS800");
        MyDeviceActivity myDevices = open(1);
        choose(myDevices, 0, R.id.btn_my_device_delete);
        waitForStep(myDevices, DeleteDeviceFragment.class);
        tap(myDevices, R.id.btnDelete);
        // Deleting the only robot adds a confirm step, whose button reuses the btnDelete id.
        waitForStep(myDevices, DeviceDeleteConfirmFragment.class);
        tap(myDevices, R.id.btnDelete);
        // The thank-you screen starts only after the server call completes, so the test polls for
        // any started activity.
        waitFor("thank-you screen", () -> shadowOf(context).peekNextStartedActivity() != null);
        assertNull(cloud.robots.get("A1").owner);
        // Removing the last robot also clears the stored access token.
        assertNull(PreferenceStore.loadAccessToken(context));
        Activity thanks = Launcher.next();
        assertTrue(thanks instanceof ThankYouForYourUseActivity);
        // Closing the thank-you screen restarts the app from the splash screen.
        thanks.findViewById(R.id.btnClose).performClick();
        assertEquals(SplashScreenActivity.class.getName(),
                shadowOf(context).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noRobotLeftClearsTheStoredDataAndRestarts() {
        MyDeviceActivity myDevices = open(0);
        // With no robots the list loads empty and shows an error dialog instead of rows.
        waitFor("no-device message", () -> DeviceSetup.shown());
        assertEquals(context.getString(R.string.device_list_no_device_error_dialog_message), message());
        // Confirming the dialog restarts at the splash screen and drops the stored token, the same
        // outcome as deleting the last robot.
        answer(R.id.positiveButton);
        assertEquals(SplashScreenActivity.class.getName(),
                shadowOf(context).getNextStartedActivity().getComponent().getClassName());
        assertNull(PreferenceStore.loadAccessToken(context));
    }
}
