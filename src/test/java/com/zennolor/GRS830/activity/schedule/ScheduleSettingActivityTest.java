/*
 * Checks the week's schedule screen. Each test opens it the way the side menu does, after first
 * taking the map lock and waiting for the week to list. The helpers here (`open`, `edit`,
 * `answer`, `day`) are also used by the day and area tests. Days go back and forth as JSON objects
 * in the robot's `schedules` list. The screen shifts start times nine hours between UTC and
 * Japan's time, which can move a day across midnight. Sending happens only after a confirm dialog,
 * and it posts all seven days.
 */
package com.zennolor.GRS830.activity.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.JsonObject;
import com.zennolor.GRS830.Launcher;
import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.editarea.MapOwner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.lock.MapLockTask;
import cloud.CloudState;
import rulo.state.HistoryStack;

/**
 * The week's cleaning schedule (ScheduleSettingActivity), opened as the side menu opens it, after the map lock the
 * menu takes: the days listed from the stand-in, a day edited on ScheduleEditActivity, and the week sent. The service
 * keeps start times in UTC; the screens show Japan's time (UTC+9).
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleSettingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The robot signed in before each test. Its schedule list is what the screen loads from and
     * sends to.
     */
    private CloudState.Robot robot;

    @Before
    public void setUp() {
        robot = MapOwner.signIn("MC-RSF1000");
    }

    @After
    public void tearDown() {
        MapOwner.release();
    }

    /**
     * Builds one day as the service stores it: switched on, with the given UTC start time and
     * mode, and select area "11". All fields are strings.
     */
    static JsonObject day(int dayOfWeek, String startTime, String mode) {
        JsonObject day = new JsonObject();
        day.addProperty("day_of_week", String.valueOf(dayOfWeek));
        day.addProperty("avail_status", "1");
        day.addProperty("cleaning_mode", mode);
        day.addProperty("start_time", startTime);
        day.addProperty("select_area", "11");
        return day;
    }

    /** The posted entry for this UTC day and start time, or null. */
    static JsonObject posted(CloudState.Robot robot, int dayOfWeek, String startTime) {
        // Matches on both day and start time because sending posts all seven days. The same UTC
        // day number can then appear twice, once for a switched-on day and once for a switched-off
        // one.
        for (JsonObject day : robot.schedules) {
            if (day.get("day_of_week").getAsString().equals(String.valueOf(dayOfWeek))
                    && day.get("start_time").getAsString().equals(startTime)) {
                return day;
            }
        }
        return null;
    }

    /** The side menu's way in: the map lock (type 6), then the schedule screen. */
    public static ScheduleSettingActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        boolean[] locked = new boolean[1];
        // MapLockTask reports through its callback, and the flag array lets the lambda set it. The
        // screen is started only once the lock is held.
        new MapLockTask(app, isLocked -> locked[0] = isLocked).execute(6);
        assertTrue(Launcher.idleUntil(() -> locked[0]));
        return shown(Launcher.start(new Intent(app, ScheduleSettingActivity.class)));
    }

    /** The screen once its load from the stand-in has listed the week. */
    static ScheduleSettingActivity shown(Activity screen) {
        ListView list = screen.findViewById(R.id.scheduleList);
        // The adapter is set only when the load has finished, so its presence marks the week as
        // listed.
        assertTrue(Launcher.idleUntil(() -> list.getAdapter() != null));
        return (ScheduleSettingActivity) screen;
    }

    static View row(Activity screen, int dayOfWeek) {
        ListView list = screen.findViewById(R.id.scheduleList);
        // Builds the row at position `dayOfWeek`, so positions count from Sunday at 0.
        return list.getAdapter().getView(dayOfWeek, null, list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps a day: the map lock is taken (type 7) and the day's edit screen opens. */
    public static ScheduleEditActivity edit(Activity screen, int dayOfWeek) {
        Application app = RuntimeEnvironment.getApplication();
        // Position equals day number here as well. The tap starts the edit screen only after the
        // map lock is taken, so this waits for the start.
        assertTrue(shadowOf((ListView) screen.findViewById(R.id.scheduleList)).performItemClick(dayOfWeek));
        assertTrue(Launcher.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        return (ScheduleEditActivity) Launcher.next();
    }

    public static void answer(Activity screen, int message, int button) {
        String text = screen.getString(message);
        // The dialog is looked up by its message text. Failing shows that text.
        assertTrue(text, Launcher.idleUntil(() -> Launcher.dialogWith(screen, text) != null));
        Launcher.dialogWith(screen, text).findViewById(button).performClick();
        Launcher.idle();
    }

    @Test
    public void theWeekIsListedAndAnEditedDaySentAfterConfirming() {
        // Day 0 (Sunday) at 22:00 UTC shows as Monday 07:00 in Japan, while days not listed show
        // no start time.
        robot.schedules.add(day(0, "22:00:00", "1"));
        ScheduleSettingActivity screen = open();

        assertEquals(app.getString(R.string.titleScheduleSetting), Launcher.title(screen));
        View monday = row(screen, 1);
        assertEquals("Mon", text(monday, R.id.tvDayOfWeek));
        assertEquals("07:00", text(monday, R.id.tvStartTime));
        assertEquals(app.getString(R.string.scheduleCleaningModeAuto), text(monday, R.id.tvCleaningMode));
        assertEquals(View.INVISIBLE, row(screen, 3).findViewById(R.id.tvStartTime).getVisibility());
        // Send stays disabled until a day has been changed.
        assertFalse(screen.findViewById(R.id.scheduleSendButton).isEnabled());

        ScheduleEditActivity wednesday = edit(screen, 3);
        assertEquals("Wed schedule", Launcher.title(wednesday));
        // The edit screen adds one history entry above the week screen's 0.
        assertEquals(1, HistoryStack.getInstance().getTopIndex());
        wednesday.findViewById(R.id.switchScheduleOnOff).performClick();
        ((TimePicker) wednesday.findViewById(R.id.timePickerStartTime)).setHour(21);
        wednesday.findViewById(R.id.buttonOK).performClick();
        MapOwner.returnTo(screen, wednesday);
        assertTrue(Launcher.idleUntil(() -> HistoryStack.getInstance().getTopIndex() == 0));
        // Wednesday at 21:00 in Japan is 12:00 UTC the same day, which is the time it is posted
        // with below.
        assertEquals("21:00", text(row(screen, 3), R.id.tvStartTime));

        screen.findViewById(R.id.scheduleSendButton).performClick();
        // Pressing send only asks for confirmation. Nothing is posted until "yes" is tapped.
        assertTrue(robot.schedules.size() == 1);
        answer(screen, R.string.schedule_setting_send_confirm_dialog_message, R.id.positiveButton);
        assertNotNull(Launcher.dialogWith(screen, app.getString(R.string.schedule_setting_send_complete_dialog_message)));
        // All seven days are posted. The switched-on Sunday keeps 22:00 UTC, and days left off,
        // such as Monday, are posted off at 03:00 UTC (12:00 in Japan) under the previous UTC day.
        assertEquals(7, robot.schedules.size());
        assertEquals("1", posted(robot, 3, "12:00:00").get("avail_status").getAsString());
        assertEquals("1", posted(robot, 0, "22:00:00").get("avail_status").getAsString());
        assertEquals("0", posted(robot, 0, "03:00:00").get("avail_status").getAsString());
        // After a send there is nothing unsent, so the button is disabled again.
        assertFalse(screen.findViewById(R.id.scheduleSendButton).isEnabled());
    }

    @Test
    public void backWithUnsentChangesAsksAndLeavingUnlocks() {
        ScheduleSettingActivity screen = open();
        ScheduleEditActivity monday = edit(screen, 1);
        monday.findViewById(R.id.switchScheduleOnOff).performClick();
        monday.findViewById(R.id.buttonOK).performClick();
        MapOwner.returnTo(screen, monday);

        screen.onBackPressed();
        // With unsent changes, back asks first. "No" keeps the screen, "yes" closes it without
        // posting, and the history stack empties (index below 0).
        answer(screen, R.string.schedule_setting_send_confirm_dialog_message_unsent, R.id.negativeButton);
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        answer(screen, R.string.schedule_setting_send_confirm_dialog_message_unsent, R.id.positiveButton);
        assertTrue(screen.isFinishing());
        assertTrue(Launcher.idleUntil(() -> HistoryStack.getInstance().getTopIndex() < 0));
        assertTrue(robot.schedules.isEmpty());
    }

    @Test
    public void startTimesMoveAcrossMidnightBetweenJapanAndUtc() {
        // Saturday (6) at 20:00 UTC is Sunday 05:00 in Japan, so the row for day 0 shows it and
        // day 6 shows none.
        robot.schedules.add(day(6, "20:00:00", "1"));
        ScheduleSettingActivity screen = open();
        assertEquals("05:00", text(row(screen, 0), R.id.tvStartTime));
        assertEquals(View.INVISIBLE, row(screen, 6).findViewById(R.id.tvStartTime).getVisibility());

        ScheduleEditActivity sunday = edit(screen, 0);
        TimePicker time = sunday.findViewById(R.id.timePickerStartTime);
        time.setHour(8);
        // Minute index 1 is "10". Sunday 08:10 in Japan is Saturday 23:10 UTC, so it is posted
        // under day 6.
        time.setMinute(1);
        sunday.findViewById(R.id.buttonOK).performClick();
        MapOwner.returnTo(screen, sunday);
        assertEquals("08:10", text(row(screen, 0), R.id.tvStartTime));
        screen.findViewById(R.id.scheduleSendButton).performClick();
        answer(screen, R.string.schedule_setting_send_confirm_dialog_message, R.id.positiveButton);

        assertEquals("1", posted(robot, 6, "23:10:00").get("avail_status").getAsString());
        assertEquals("0", posted(robot, 6, "03:00:00").get("avail_status").getAsString());
        // Opening the screen again loads what was posted and shifts it back, showing Sunday 08:10
        // and nothing on Saturday.
        ScheduleSettingActivity again = shown(Launcher.start(new Intent(app, ScheduleSettingActivity.class)));
        assertEquals("08:10", text(row(again, 0), R.id.tvStartTime));
        assertEquals(View.INVISIBLE, row(again, 6).findViewById(R.id.tvStartTime).getVisibility());
    }
}
