/*
 * Drives AppTopActivity through Robolectric against the cloud server in CloudState, checking both
 * what the screen shows and what the robot's cloud record becomes. setUp leaves a user with robot
 * R0001 (an MC-RSF1000 with manner mode "2") and an empty HistoryStack. Tests then change cloud
 * fields before calling top(), which runs the real start-up with a token and waits for the first
 * load. Taps go through tap(), which waits out the double-tap guard, lets frames draw and asserts
 * the view is shown. Dialogs are answered through dialog() and confirm(). waitFor() drives the
 * main looper until a cloud field or view state matches. tearDown finishes the screen so the next
 * test starts from no open top screen.
 */
package com.zennolor.GRS830.activity.apptopmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.messaging.RemoteMessage;
import com.zennolor.GRS830.Launcher;
import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.SplashScreenActivity;
import com.zennolor.GRS830.activity.cleanuprecord.CleanupRecordActivity;
import com.zennolor.GRS830.activity.editarea.EditAreaActivity;
import com.zennolor.GRS830.activity.errormessage.ErrorWebViewActivity;
import com.zennolor.GRS830.activity.message.MessageActivity;
import com.zennolor.GRS830.activity.mydevice.MyDeviceRegistrationActivity;
import com.zennolor.GRS830.activity.schedule.ScheduleSettingActivity;
import com.zennolor.GRS830.activity.settingmenu.AppHowToUseActivity;
import com.zennolor.GRS830.activity.settingmenu.NotificationPreferenceActivity;
import com.zennolor.GRS830.activity.settingmenu.PreferenceTopActivity;
import com.zennolor.GRS830.activity.settingmenu.SmartSpeakerSettingActivity;
import com.zennolor.GRS830.activity.usageguide.UsageGuideActivity;
import com.zennolor.GRS830.util.PanaFirebaseMessagingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import app.ids.ViewIds;
import app.util.PreferenceStore;
import cloud.CloudServer;
import cloud.CloudState;
import rulo.state.EntryRegistry;
import rulo.state.HistoryStack;
import rulo.state.RuloState;

/**
 * The top screen's jobs (AppTopActivity, as the start-up flow opens it for a signed-in user with a robot) against
 * the cloud stand-in: status, cleaning controls, modes, manner mode, robot switching, side menu and live map.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTopActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private CloudState cloud;
    private CloudState.User user;
    private CloudState.Robot robot;
    private AppTopActivity top;

    @Before
    public void setUp() {
        CloudServer.start();
        CloudServer.reset();
        cloud = CloudServer.state();
        user = cloud.addUser("owner@example.com", "secret-01");
        robot = cloud.addRobot(user, "R0001", "Living room", "MC-RSF1000");
        robot.mannerModeStatus = "2";
        // HistoryStack is a process-wide singleton, and backFromTheAreaSelectionUnlocksTheMap
        // compares its top entry with this phone's term id, so an entry left by an earlier test
        // would break that comparison.
        HistoryStack.getInstance().clear(); // the map lock history of a fresh process
    }

    @After
    public void tearDown() {
        // top stays null when a test fails before top() runs, and then there is nothing to finish.
        if (top != null) {
            top.finish();
            Launcher.closeFinished();
        }
    }

    /** The real start-up (login by token, push term, devices), then the top screen that it opens. */
    private AppTopActivity top() {
        // These three settings are what the start-up checks need in order to log in by token and
        // move on to the top screen.
        PreferenceStore.setFirstBootFlag(app, true);
        PreferenceStore.setLoginConfirmFlag(app, true);
        PreferenceStore.saveAccessToken(app, cloud.login(user), "Fri, 01-Jan-2038 00:00:00 GMT");
        top = Launcher.launchTo(AppTopActivity.class);
        // The first status load runs after the screen opens, and tests read its views only after
        // isInitRuloDisplay drops back to false.
        waitFor("load", () -> !top.isInitRuloDisplay);
        return top;
    }

    private static void waitFor(String what, BooleanSupplier condition) {
        // Each round runs the main looper's queued work and then sleeps 20 ms so background
        // requests can post their results. After 20 seconds the assertion fails and names what was
        // awaited.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
        // One more idle runs whatever the final result posted, so the views are settled when the
        // test reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the screen draw its frames for three seconds, as the user watches its animations run out. */
    private void watch() {
        Launcher.watch(top == null ? null : top.getWindow().getDecorView(), 180);
    }

    /** A tap as the user makes it: after the screen's double-tap guard (500 ms) has let go. */
    private void tap(int id) {
        Launcher.letGo();
        watch();
        View view = top.findViewById(id);
        // The resource entry name in the message shows which view was hidden; without this check,
        // performClick on a hidden view would still fire and the test would not match what a user
        // can do.
        assertTrue(top.getResources().getResourceEntryName(id) + " shown", view.isShown());
        view.performClick();
        Launcher.idle();
    }

    private String text(int id) {
        return ((TextView) top.findViewById(id)).getText().toString();
    }

    /** The dialog on top. */
    private static Dialog dialog() {
        // Every showing dialog is scanned and the last one kept, because the newest dialog may
        // already be dismissed while an older one is still up.
        Dialog last = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                last = dialog;
            }
        }
        assertNotNull("a dialog", last);
        return last;
    }

    /** Answers the confirmation that shows this message with Yes. */
    private void confirm(int message) {
        Dialog dialog = dialog();
        // The message is checked before Yes is pressed, so a different confirmation fails the test
        // instead of being accepted.
        assertEquals(app.getString(message), ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.positiveButton).performClick();
        Launcher.idle();
    }

    private void chooseMode(int button) {
        tap(R.id.cleaningModeText);
        dialog().findViewById(button).performClick();
        Launcher.idle();
    }

    /** The listener that the screen registers for a pull (a pull's gesture under Robolectric never reaches it). */
    private static SwipeRefreshLayout.OnRefreshListener refreshListener(SwipeRefreshLayout layout) {
        try {
            // The private field mListener of SwipeRefreshLayout holds the screen's listener. If
            // the library lacks the field, the reflective error is rethrown as an
            // IllegalStateException.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            return (SwipeRefreshLayout.OnRefreshListener) listener.get(layout);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private String startedScreen() {
        Launcher.idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        // The method returns null when nothing was started and the action when the intent has no
        // component, such as a browser VIEW; otherwise it returns the class name. The side-menu
        // test compares against all three forms.
        return next == null ? null : next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
    }

    private void push(String ruloId, String pushId) {
        // The service receives a data message directly through onMessageReceived, as Firebase
        // would deliver it, carrying the robot id, the push id and the send type.
        PanaFirebaseMessagingService service = Robolectric.setupService(PanaFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm").addData("rulo_id", ruloId).addData("push_id", pushId)
                .addData("send_type", "data").build());
    }

    // ---- load, poll, pull-to-refresh, push

    @Test
    public void loadShowsTheRobotAndThePollAndPullUpdateIt() {
        CloudState.Message message = new CloudState.Message();
        message.noticeId = "N1";
        message.title = "Brush replacement due";
        message.datetime = "2024-01-01T00:00:00";
        user.messages.add(message);
        // With condition 2, the first load is expected to show the charging text and the stop
        // state.
        robot.operationCondition = 2;
        top();
        assertEquals("Living room", Launcher.title(top));
        assertEquals(app.getString(R.string.ChargeState_Charging), text(R.id.ChargeStateText));
        assertEquals(app.getString(R.string.RULO_Condition_stop), text(R.id.operationState));
        assertEquals("Brush replacement due", text(R.id.informationText));

        robot.operationCondition = 3;
        // Only the cloud field changes here, and the charge text follows it through the screen's
        // regular poll without any user action.
        waitFor("the regular poll", () -> text(R.id.ChargeStateText).equals(app.getString(R.string.ChargeState_Charged)));

        robot.nickname = "Kitchen";
        long pulled = System.currentTimeMillis();
        refreshListener(top.findViewById(R.id.swipeRefreshLayout)).onRefresh();
        waitFor("the pulled refresh", () -> "Kitchen".equals(Launcher.title(top).toString()));
        // The 5-second bound tells the pulled refresh apart from the poll, whose 10-second
        // interval is named in the message.
        assertTrue("refreshed by the pull, not by the 10 s poll", System.currentTimeMillis() - pulled < 5000);
    }

    @Test
    public void aReloadWhileThePullsSpinnerShowsEndsIt() {
        top();
        SwipeRefreshLayout pull = top.findViewById(R.id.swipeRefreshLayout);
        // The spinner is set by hand and a reload is forced; the reload must turn the spinner off
        // and leave no error dialog showing.
        pull.setRefreshing(true);
        top.initRuloDisplayState(true);
        waitFor("the reload", () -> !top.isInitRuloDisplay);
        assertFalse(pull.isRefreshing());
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error == null || !error.isShowing());
    }

    @Test
    public void noRobotLeftOpensTheDeviceRegistration() {
        // With no owner, the robot is no longer the user's, so the top screen opens device
        // registration and closes itself.
        robot.owner = null;
        top();
        assertEquals(MyDeviceRegistrationActivity.class.getName(), startedScreen());
        assertTrue(top.isFinishing());
    }

    @Test
    public void pushForTheShownRobotRefreshesItAndItsErrorOpensTheErrorPage() {
        top();
        // These changes are made after the first load, so only a refresh can bring them into
        // RuloState; the push triggers one within 5 seconds.
        robot.operationCondition = 1;
        robot.errorStatus = 1;
        robot.errorCode = "H05";
        push("R0001", "PUSH21");
        long pushed = System.currentTimeMillis();
        waitFor("the refresh", () -> RuloState.getInstance().getTargetIndex() == 1);
        assertTrue("refreshed by the push, not by the 10 s poll", System.currentTimeMillis() - pushed < 5000);
        watch();
        tap(R.id.errorInformationArea);
        Intent error = shadowOf(app).getNextStartedActivity();
        assertEquals(ErrorWebViewActivity.class.getName(), error.getComponent().getClassName());
        // The error page opened from the status area is given channel 1.
        assertEquals(1, error.getIntExtra(ErrorWebViewActivity.EXTRA_CHANNEL, -1));
    }

    @Test
    public void pushForAnotherRobotChangesNothing() {
        cloud.addRobot(user, "R0002", "Bedroom", "MC-RS800");
        top();
        robot.operationCondition = 1;
        push("R0002", "PUSH21");
        // The 3 seconds give a wrongly handled push time to act. The target index keeps the 3 it
        // had after the load, and the skip count stays 0.
        sleep(3000);
        Launcher.idle();
        assertEquals(3, RuloState.getInstance().getTargetIndex());
        assertEquals(0, RuloState.getInstance().getSkipCount());
    }

    // ---- start, stop, return

    @Test
    public void autoCleaningStartsAndStopsFromTheBody() {
        robot = cloud.addRobot(user, "R0002", "Hall", "MC-RS800");
        // Selecting R0002 on the cloud side makes the first load show that MC-RS800 rather than
        // R0001.
        user.selectedRobotId = "R0002";
        top();
        tap(R.id.cleanerBodyImg);
        confirm(R.string.OperationStartAuto);
        waitFor("the operation poll", () -> RuloState.getInstance().getTargetIndex() == 4);
        // The cloud robot's fields prove the start request arrived: condition 4 and cleaning mode
        // "1" for auto cleaning.
        assertEquals(4, robot.operationCondition);
        assertEquals("1", robot.cleaningMode);
        assertEquals(app.getString(R.string.RULO_Condition_stop_driving), text(R.id.operationState));

        tap(R.id.cleanerBodyImg);
        confirm(R.string.OperationStopCleaning);
        waitFor("the operation poll", () -> RuloState.getInstance().getTargetIndex() == 1);
        assertEquals(1, robot.operationCondition);
        // The stop ends the one run the cloud records.
        assertEquals(1, robot.runs.size());
    }

    @Test
    public void homeIconSendsTheRobotBack() {
        robot.operationCondition = 1;
        top();
        tap(R.id.homeIconArea);
        confirm(R.string.OperationStartReturning);
        waitFor("returning", () -> RuloState.getInstance().getTargetIndex() == 5);
        // Either value of the cloud robot passes, 5 or 2.
        assertTrue(robot.operationCondition == 5 || robot.operationCondition == 2);
    }

    // ---- cleaning modes

    @Test
    public void areaModeLocksTheMapAndCleansTheChosenArea() {
        top();
        chooseMode(R.id.btn_Select_Area_Mode);
        waitFor("the area selection", () -> top.selectAreaFragment.isVisible());
        // Entering area mode locks the map in the cloud under this phone's notification term id.
        assertEquals(PreferenceStore.loadNotificationTermId(app), robot.lockToken);
        tap(R.id.mapNextButtonArea);
        tap(R.id.mapNextButtonArea);
        // Two taps on next move the area pager from item 0 to item 2.
        assertEquals(2, ((ViewPager) top.findViewById(R.id.areaViewPager)).getCurrentItem());
        tap(R.id.cleanerBodyImg);
        confirm(R.string.OperationStartArea);
        waitFor("cleaning", () -> robot.operationCondition == 4);
        assertEquals("2", robot.cleaningMode);
        // Area cleaning sends mode "2" with area edit status "13", while thorough mode below sends
        // "3" with "11".
        assertEquals("13", robot.areaEditStatus);
    }

    @Test
    public void thoroughModeCleansTheShownArea() {
        top();
        chooseMode(R.id.btn_Select_Thorough_Mode);
        waitFor("the thorough selection", () -> top.selectAreaThoroughFragment.isVisible());
        tap(R.id.cleanerBodyImg);
        confirm(R.string.OperationStartThorough);
        waitFor("cleaning", () -> robot.operationCondition == 4);
        assertEquals("3", robot.cleaningMode);
        assertEquals("11", robot.areaEditStatus);
    }

    @Test
    public void easyModeShowsTheMarkedMapAndCleansIt() {
        // With robot.width columns per row, the index 10 * width + 10 marks the cell at row 10,
        // column 10 of the easy map.
        robot.easyMarks.add(10 * robot.width + 10);
        top();
        chooseMode(R.id.btn_Select_Easy_Mode);
        waitFor("the easy selection", () -> top.selectAreaEasyFragment.isVisible());
        // The map counts as drawn once the ImageView holds a BitmapDrawable, and only then is
        // cleaning started.
        waitFor("the easy map", () -> ((ImageView) top.findViewById(R.id.easyMapView)).getDrawable() instanceof BitmapDrawable);
        tap(R.id.cleanerBodyImg);
        confirm(R.string.OperationStartEasy);
        waitFor("cleaning", () -> robot.operationCondition == 4);
        assertEquals("5", robot.cleaningMode);
    }

    @Test
    public void easyModeWithoutMarkedCellsRefusesToStart() {
        top();
        chooseMode(R.id.btn_Select_Easy_Mode);
        waitFor("the easy selection", () -> top.selectAreaEasyFragment.isVisible());
        watch();
        tap(R.id.cleanerBodyImg);
        confirm(R.string.OperationStartEasy);
        // Without marked cells, confirming shows the easy-mode error instead of starting. After
        // 3.5 seconds the cloud robot still has the 3 it started with.
        assertEquals(app.getString(R.string.StartEasyModeCleaningError), ((TextView) dialog().findViewById(R.id.message)).getText());
        sleep(3500);
        Launcher.idle();
        assertEquals(3, robot.operationCondition);
    }

    @Test
    public void carefulModelOffersCarefulModeOnly() {
        robot = cloud.addRobot(user, "R0002", "Study", "MC-RS520");
        user.selectedRobotId = "R0002";
        top();
        tap(R.id.cleaningModeText);
        // The MC-RS520 model hides the area buttons in the mode dialog.
        assertEquals(View.GONE, dialog().findViewById(R.id.AreaButtonArea).getVisibility());
        dialog().findViewById(R.id.btn_Select_Careful_Mode).performClick();
        Launcher.idle();
        // Picking careful mode asks for confirmation at once, without the body tap that the other
        // modes need.
        confirm(R.string.OperationStartCareful);
        waitFor("cleaning", () -> robot.operationCondition == 4);
        assertEquals("6", robot.cleaningMode);
    }

    @Test
    public void backFromTheAreaSelectionUnlocksTheMap() {
        top();
        chooseMode(R.id.btn_Select_Area_Mode);
        waitFor("the area selection", () -> top.selectAreaFragment.isVisible());
        // While the area selection shows, the map lock history holds this phone's term id; going
        // back must empty it and return to the start fragment.
        assertEquals(PreferenceStore.loadNotificationTermId(app), HistoryStack.getInstance().peek());
        watch();
        top.onBackPressed();
        waitFor("the unlock", () -> HistoryStack.getInstance().peek() == null);
        watch();
        assertFalse(top.selectAreaFragment.isVisible());
        assertTrue(top.startFragment.isVisible());
    }

    @Test
    public void mapLockedOnAnotherPhoneKeepsTheTopScreen() {
        // A lock held under another token makes the area-mode request meet the map-lock message.
        robot.lockToken = "T9999";
        top();
        chooseMode(R.id.btn_Select_Area_Mode);
        waitFor("the lock answer", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.message) != null);
        assertEquals(app.getString(R.string.duringMapLock), ((TextView) dialog().findViewById(R.id.message)).getText());
        dialog().findViewById(R.id.positiveButton).performClick();
        watch();
        assertFalse(top.selectAreaFragment.isVisible());
        // Acknowledging the message keeps the top screen and leaves the other phone's lock in
        // place.
        assertEquals("T9999", robot.lockToken);
    }

    // ---- manner mode

    @Test
    public void mannerModeTurnsOnAndOff() {
        top();
        tap(R.id.mannerSelectText);
        dialog().findViewById(R.id.btnMannerOn).performClick();
        dialog().findViewById(R.id.btnOk).performClick();
        waitFor("manner on", () -> top.findViewById(R.id.mannerStatus).getVisibility() == View.VISIBLE);
        // Manner mode on is stored as "3" in the cloud and off as "2", the value setUp began with.
        assertEquals("3", robot.mannerModeStatus);

        tap(R.id.mannerSelectText);
        dialog().findViewById(R.id.btnMannerOff).performClick();
        dialog().findViewById(R.id.btnOk).performClick();
        waitFor("manner off", () -> top.findViewById(R.id.mannerStatus).getVisibility() == View.INVISIBLE);
        assertEquals("2", robot.mannerModeStatus);
    }

    // ---- switching robots

    @Test
    public void toolbarArrowSwitchesTheRobot() {
        CloudState.Robot second = cloud.addRobot(user, "R0002", "Bedroom", "MC-RS800");
        second.operationCondition = 1;
        top();
        // The right arrow moves to the next robot, and the switch is saved both in the cloud's
        // selection and in the local preferences.
        tap(R.id.deviceSwitchingRight);
        waitFor("the other robot", () -> RuloState.getInstance().getTargetIndex() == 1);
        assertEquals("R0002", user.selectedRobotId);
        assertEquals("Bedroom", Launcher.title(top));
        assertEquals("R0002", PreferenceStore.loadSelectedRuloId(app));
    }

    @Test
    public void sideMenuListSwitchesTheRobot() {
        CloudState.Robot second = cloud.addRobot(user, "R0002", "Bedroom", "MC-RS800");
        second.operationCondition = 1;
        top();
        tap(R.id.iconLeftMenu);
        watch();
        assertTrue(((DrawerLayout) top.findViewById(R.id.drawer_layout)).isDrawerOpen(android.view.Gravity.START));
        tap(R.id.btnChangeDevice);
        ListView list = top.findViewById(R.id.lvRuloList);
        Launcher.letGo();
        // Launcher.letGo() runs first because the list click is subject to the same double-tap
        // guard. The list's first row is expected to switch to R0002.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        watch();
        waitFor("the other robot", () -> RuloState.getInstance().getTargetIndex() == 1);
        assertEquals("R0002", user.selectedRobotId);
        waitFor("its name", () -> "Bedroom".equals(Launcher.title(top)));
    }

    @Test
    public void shownRobotRemovedElsewhereIsDroppedAfterATurn() {
        CloudState.Robot second = cloud.addRobot(user, "R0002", "Bedroom", "MC-RS800");
        top();
        tap(R.id.deviceSwitchingRight);
        waitFor("the other robot", () -> "R0002".equals(PreferenceStore.loadSelectedRuloId(app)));
        second.owner = null;
        // The screen returned by Launcher.turn replaces top, so later lookups and tearDown use the
        // live screen.
        top = Launcher.turn(top);
        waitFor("the removal's notice", () -> {
            Dialog notice = Launcher.dialogWith(top, app.getString(R.string.device_deleted_dialog_message));
            return notice != null && notice.findViewById(R.id.positiveButton).isShown();
        });
        Launcher.dialogWith(top, app.getString(R.string.device_deleted_dialog_message)).findViewById(R.id.positiveButton).performClick();
        assertEquals(AppTopActivity.class.getName(), startedScreen());
        // After the removal notice, the top screen is reopened with the saved robot selection
        // cleared to an empty string.
        assertEquals("", PreferenceStore.loadSelectedRuloId(app));
    }

    @Test
    public void removedRobotIsDroppedWhenSwitchedTo() {
        CloudState.Robot second = cloud.addRobot(user, "R0002", "Bedroom", "MC-RS800");
        top();
        second.owner = null;
        tap(R.id.deviceSwitchingRight);
        // Switching to a robot that is no longer owned drops its entry from EntryRegistry, and the
        // cloud's selection stays on R0001.
        waitFor("the removal", () -> EntryRegistry.getInstance().findEntry("R0002") == null);
        assertEquals("R0001", user.selectedRobotId);
    }

    // ---- side menu and the start screen's links

    @Test
    public void sideMenuItemsOpenTheirScreens() {
        top();
        tap(R.id.iconLeftMenu);
        LinearLayout items = top.findViewById(R.id.navigation_menu_down);
        // A null marks a menu item that starts no activity, so the wait is skipped for it.
        // Intent.ACTION_VIEW marks an item that opens an intent without a component. The last item
        // starts the splash screen with the exit flag.
        String[] expected = {UsageGuideActivity.class.getName(), ScheduleSettingActivity.class.getName(),
                AreaListActivity.class.getName(), null, NotificationPreferenceActivity.class.getName(),
                SmartSpeakerSettingActivity.class.getName(), PreferenceTopActivity.class.getName(), null,
                AppHowToUseActivity.class.getName(), Intent.ACTION_VIEW, SplashScreenActivity.class.getName()};
        assertEquals(expected.length, items.getChildCount());
        for (int i = 0; i < expected.length; i++) {
            Launcher.letGo();
            items.getChildAt(i).performClick();
            final int item = i;
            if (expected[i] != null) {
                waitFor("item " + i, () -> shadowOf(app).peekNextStartedActivity() != null);
            }
            // The start is peeked before startedScreen() consumes it, so the last item's extras
            // can still be read.
            Intent started = shadowOf(app).peekNextStartedActivity();
            assertEquals("item " + item, expected[i], startedScreen());
            if (i == expected.length - 1) {
                assertTrue(started.getBooleanExtra(SplashScreenActivity.EXTRA_APP_EXIT_FLAG, false));
            }
        }
    }

    @Test
    public void startScreenLinksOpenMessagesRecordAndSchedule() {
        CloudState.Message message = new CloudState.Message();
        message.noticeId = "N1";
        message.title = "News";
        message.datetime = "2024-01-01T00:00:00";
        user.messages.add(message);
        top();
        tap(R.id.informationArea);
        assertEquals(MessageActivity.class.getName(), startedScreen());
        tap(R.id.cleanUpRecordArea);
        Intent record = shadowOf(app).getNextStartedActivity();
        assertEquals(CleanupRecordActivity.class.getName(), record.getComponent().getClassName());
        // The record screen is told it was opened from the top screen.
        assertTrue(record.getBooleanExtra("EXTRA_KEY_FROM_APP_TOP", false));
        tap(R.id.nextReservationTime);
        assertEquals(ScheduleSettingActivity.class.getName(), startedScreen());
    }

    @Test
    public void areaListOpensTheTappedAreaInTheEditor() {
        top();
        tap(R.id.iconLeftMenu);
        Launcher.letGo();
        ((LinearLayout) top.findViewById(R.id.navigation_menu_down)).getChildAt(2).performClick();
        AreaListActivity list = (AreaListActivity) Launcher.next();
        ListView areas = list.findViewById(R.id.areaList);
        // The third side-menu item opens the area list with 8 rows, and tapping position 2 hands
        // area number 2 to the editor.
        assertEquals(8, areas.getAdapter().getCount());
        areas.performItemClick(areas.getAdapter().getView(2, null, areas), 2, 2);
        waitFor("the editor", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent editor = shadowOf(app).getNextStartedActivity();
        assertEquals(EditAreaActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(2, editor.getIntExtra(EditAreaActivity.EXTRA_AREA_NO, -1));
        // tearDown finishes only the top screen, so the list screen is closed here.
        list.finish();
    }

    // ---- live map

    @Test
    public void liveMapFollowsTheRunningRobotAndItsButtonsWork() {
        top();
        tap(R.id.cleanerBodyImg);
        confirm(R.string.OperationStartAuto);
        // The live map fragment shows as soon as the start is confirmed, before the cloud reports
        // cleaning.
        assertTrue(top.evviMexFragment.isVisible());
        waitFor("cleaning", () -> RuloState.getInstance().getTargetIndex() == 4);
        waitFor("frames polled once a second", () -> top.evviMexFragment.viewModel.getSelectedIndex() >= 4);
        waitFor("the charging stand drawn", () -> top.findViewById(ViewIds.chargerView).getVisibility() == View.VISIBLE);
        robot.errorStatus = 1;
        robot.errorCode = "H05";
        push("R0001", "PUSH23");
        // The error push while cleaning makes the live map show its error support icon.
        waitFor("the error support icon", () -> top.findViewById(ViewIds.errorSupportIcon).getVisibility() == View.VISIBLE);

        int dialogs = ShadowDialog.getShownDialogs().size();
        tap(ViewIds.evviMexHelpIcon);
        // The help icon adds exactly one dialog to those shown so far.
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        dialog().dismiss();
        tap(ViewIds.cleanUpRecordText);
        assertEquals(CleanupRecordActivity.class.getName(), startedScreen());
        tap(ViewIds.errorSupportIcon);
        assertEquals(ErrorWebViewActivity.class.getName(), startedScreen());

        tap(ViewIds.stopButton);
        confirm(R.string.OperationStopCleaning);
        waitFor("stopped", () -> RuloState.getInstance().getTargetIndex() == 1);
        assertEquals(1, robot.operationCondition);
        waitFor("the map closed", () -> !top.evviMexFragment.isVisible());
    }

    // ---- faults

    @Test
    public void unreachableRobotShowsTheErrorAndDoesNotStart() {
        top();
        // The robot goes offline after the load, so the screen still offers the start, but the
        // request fails with the unreachable message and the condition stays 3.
        robot.online = false;
        tap(R.id.cleanerBodyImg);
        confirm(R.string.OperationStartAuto);
        waitFor("the error", () -> ((TextView) dialog().findViewById(R.id.message)).getText().toString().contains("can't be reached"));
        assertEquals(3, robot.operationCondition);
    }
}
