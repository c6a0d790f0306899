/*
 * Tests the map lock through real screens under Robolectric. MapOwner.signIn returns the
 * CloudState robot, and its lockToken field shows which phone holds the lock: it is this phone's
 * when it equals the notification term id saved in PreferenceStore. Each test drives the area list
 * or the schedule editor, answers the dialog, and then reads the next started activity, the
 * HistoryStack top index and lockToken. tearDown calls MapOwner.release after every test.
 */
package app.lock;

import static com.zennolor.GRS830.activity.schedule.ScheduleSettingActivityTest.answer;
import static com.zennolor.GRS830.activity.schedule.ScheduleSettingActivityTest.edit;
import static com.zennolor.GRS830.activity.schedule.ScheduleSettingActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.zennolor.GRS830.Launcher;
import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.apptopmenu.AppTopActivity;
import com.zennolor.GRS830.activity.apptopmenu.AreaListActivity;
import com.zennolor.GRS830.activity.editarea.MapOwner;
import com.zennolor.GRS830.activity.schedule.ScheduleEditActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model.NotificationTerm;
import app.util.PreferenceStore;
import cloud.CloudState;
import rulo.state.HistoryStack;

/**
 * The map lock that area and schedule editing take first: taken under the phone's push term at the stand-in's
 * restart-map-lock, refused while another phone holds it, kept by the periodic check while a screen holds it, and lost
 * to another phone.
 */
@RunWith(RobolectricTestRunner.class)
public class MapLockTaskTest {

    /**
     * Each test instance gets the current Robolectric application, so shadowOf(app) shows only the
     * activities this test started.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * JUnit runs this even when an assertion ends the test early, so the release is never skipped.
     */
    @After
    public void tearDown() {
        MapOwner.release();
    }

    /** Taps an area on the area list, which asks for the lock (type 5) before the area opens. */
    private Activity tapArea() {
        Activity list = Launcher.start(new Intent(app, AreaListActivity.class));
        ListView areas = list.findViewById(R.id.areaList);
        // The rows arrive after background work, so the tap waits until the adapter reports 8 of
        // them. A false result after 10 s fails here rather than at the click.
        assertTrue(Launcher.idleUntil(() -> areas.getAdapter().getCount() == 8));
        // performItemClick returns false when no item-click handler took the row, so the assert
        // proves that the tap reached the list.
        assertTrue(shadowOf(areas).performItemClick(0));
        return list;
    }

    @Test
    public void aLockHeldByAnotherPhoneIsRefusedAndNothingOpensUntilItIsLetGo() {
        CloudState.Robot robot = MapOwner.signIn("MC-RSF1000");
        // This token differs from this phone's term, so the lock reads as held by another phone.
        robot.lockToken = "T0999";
        Activity list = tapArea();
        answer(list, R.string.duringMapLock, R.id.positiveButton);

        // getNextStartedActivity reads and removes the next Intent. Null means the refused tap
        // opened no screen.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(-1, HistoryStack.getInstance().getTopIndex());
        // The refusal leaves the other phone's token in place.
        assertEquals("T0999", robot.lockToken);

        // Clearing the token lets the lock go, and the same row on the same list is tapped again.
        robot.lockToken = null;
        assertTrue(shadowOf((ListView) list.findViewById(R.id.areaList)).performItemClick(0));
        // peekNextStartedActivity leaves the Intent queued, so this wait only confirms that a
        // screen was started.
        assertTrue(Launcher.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        assertEquals(PreferenceStore.loadNotificationTermId(app), robot.lockToken);
    }

    @Test
    public void aPhoneWithoutAPushTermIsRefusedTheLock() {
        CloudState.Robot robot = MapOwner.signIn("MC-RSF1000");
        // An empty NotificationTerm is saved as the phone's term before the tap.
        PreferenceStore.saveNotificationTermId(app, new NotificationTerm());
        Activity list = tapArea();
        answer(list, R.string.NotTokenResponse, R.id.positiveButton);

        assertNull(shadowOf(app).getNextStartedActivity());
        // No token was written by the refused phone.
        assertNull(robot.lockToken);
    }

    @Test
    public void aLockLostWhileEditingIsFoundByTheCheckAndLeadsToTheTop() {
        CloudState.Robot robot = MapOwner.signIn("MC-RSF1000");
        ScheduleEditActivity monday = edit(open(), 1);
        // Opening the editor took the lock under this phone's term before any check below.
        assertEquals(PreferenceStore.loadNotificationTermId(app), robot.lockToken);
        assertEquals(1, HistoryStack.getInstance().getTopIndex());

        // The lock passes to another phone while the editor is still showing, and the screen then
        // shows duringMapLock.
        robot.lockToken = "T0999";
        answer(monday, R.string.duringMapLock, R.id.positiveButton);
        Intent top = shadowOf(app).getNextStartedActivity();
        assertEquals(AppTopActivity.class.getName(), top.getComponent().getClassName());
        // The flag is masked out of all the flags, so other flags set with it do not affect the
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, top.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertEquals(-1, HistoryStack.getInstance().getTopIndex());
    }
}
