/*
 * Checks the edit screen for one day of the weekly schedule. Each test opens the week screen, taps
 * a day, changes its switch, start time or cleaning mode, and presses OK. The ScheduleData the
 * screen finishes with is then read back. `returned` and `pickMode` are also used by the
 * area-picker test. The number of cleaning modes on offer depends on the robot model that is
 * signed in.
 */
package com.zennolor.GRS830.activity.schedule;

import static com.zennolor.GRS830.activity.schedule.ScheduleSettingActivityTest.answer;
import static com.zennolor.GRS830.activity.schedule.ScheduleSettingActivityTest.edit;
import static com.zennolor.GRS830.activity.schedule.ScheduleSettingActivityTest.open;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.zennolor.GRS830.Launcher;
import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.editarea.MapOwner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.map.data.ScheduleData;
import app.util.PreferenceStore;
import cloud.CloudState;
import rulo.state.HistoryStack;

/** One day's schedule (ScheduleEditActivity), opened from the week's list with the map lock taken. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleEditActivityTest {

    @After
    public void tearDown() {
        MapOwner.release();
    }

    /**
     * Reads the day the screen finishes with. It first checks that the screen is closing with
     * RESULT_OK, so a cancelled screen fails here rather than with a null extra.
     */
    static ScheduleData returned(Activity edit) {
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        return (ScheduleData) shadowOf(edit).getResultIntent().getSerializableExtra("INTENT_EXTRA_KEY_SCHEDULE_DATA_EDIT_RESULT");
    }

    /**
     * The click must find an item listener, or the assertion fails. Idling afterwards lets the
     * screen react, for example by starting the area screen.
     */
    static void pickMode(Activity edit, int position) {
        assertTrue(shadowOf((ListView) edit.findViewById(R.id.cleaningModeList)).performItemClick(position));
        Launcher.idle();
    }

    @Test
    public void aDayIsSwitchedOnTimedInTenMinuteStepsAndReturned() {
        CloudState.Robot robot = MapOwner.signIn("MC-RSF1000");
        ScheduleEditActivity monday = edit(open(), 1);
        // Opening the day takes the map lock, and the lock token the robot holds matches the
        // stored notification term id.
        assertEquals(PreferenceStore.loadNotificationTermId(monday), robot.lockToken);

        CompoundButton onOff = monday.findViewById(R.id.switchScheduleOnOff);
        assertFalse(onOff.isChecked());
        onOff.performClick();
        TimePicker time = monday.findViewById(R.id.timePickerStartTime);
        // The TimePicker's minute spinner is found through the platform's own "minute" id. The
        // screen limits it to six values, one every ten minutes.
        NumberPicker minutes = time.findViewById(Resources.getSystem().getIdentifier("minute", "id", "android"));
        assertArrayEquals(new String[]{"00", "10", "20", "30", "40", "50"}, minutes.getDisplayedValues());
        time.setHour(21);
        // The minute is set as an index into those six values. Index 4 shows "40", so 21 and 4 are
        // returned below as "21:40:00".
        time.setMinute(4);
        ListView modes = monday.findViewById(R.id.cleaningModeList);
        assertEquals(3, modes.getAdapter().getCount());
        // Position 2 is the area mode on this model. Picking it opens the area screen, which is
        // backed out of before position 0 (auto) is picked.
        pickMode(monday, 2);
        assertTrue(Launcher.idleUntil(() -> shadowOf(monday.getApplication()).peekNextStartedActivity() != null));
        Activity areas = Launcher.next();
        assertTrue(areas instanceof ScheduleAreaSelectActivity);
        assertEquals(2, HistoryStack.getInstance().getTopIndex());
        areas.onBackPressed();
        MapOwner.returnTo(monday, areas);
        assertTrue(Launcher.idleUntil(() -> HistoryStack.getInstance().getTopIndex() == 1));
        pickMode(monday, 0);
        monday.findViewById(R.id.buttonOK).performClick();

        ScheduleData day = returned(monday);
        assertEquals("1", day.getDayOfWeek());
        assertEquals("1", day.getAvailStatus());
        assertEquals("21:40:00", day.getStartTime());
        // Position 0 is returned as cleaning mode "1".
        assertEquals("1", day.getCleaningMode());
        // After OK the edit screen's own history entry goes too, leaving only the week screen at
        // index 0.
        assertTrue(Launcher.idleUntil(() -> HistoryStack.getInstance().getTopIndex() == 0));
    }

    @Test
    public void carefulModelsOfferAutoAndCarefulCleaningOnly() {
        MapOwner.signIn("MC-RS520");
        ScheduleEditActivity friday = edit(open(), 5);
        friday.findViewById(R.id.switchScheduleOnOff).performClick();
        ListView modes = friday.findViewById(R.id.cleaningModeList);
        // This model offers two modes. Position 1 is shown with its check mark and is returned as
        // mode "6".
        assertEquals(2, modes.getAdapter().getCount());
        pickMode(friday, 1);
        assertEquals(View.VISIBLE, modes.getAdapter().getView(1, null, modes).findViewById(R.id.ivCheck).getVisibility());
        friday.findViewById(R.id.buttonOK).performClick();
        assertEquals("6", returned(friday).getCleaningMode());
    }

    @Test
    public void switchingADayOffAsksWhetherToResetIt() {
        CloudState.Robot robot = MapOwner.signIn("MC-RSF1000");
        // The service holds Monday (day 1) at 22:30 UTC. With the nine-hour shift that is Tuesday
        // 07:30 in Japan, so Tuesday opens switched on at hour 7.
        robot.schedules.add(ScheduleSettingActivityTest.day(1, "22:30:00", "3"));
        ScheduleEditActivity tuesday = edit(open(), 2);
        CompoundButton onOff = tuesday.findViewById(R.id.switchScheduleOnOff);
        TimePicker time = tuesday.findViewById(R.id.timePickerStartTime);
        assertTrue(onOff.isChecked());
        assertEquals(7, time.getHour());

        onOff.performClick();
        // Answering "no" to the reset question keeps the day switched on. Answering "yes" switches
        // it off.
        answer(tuesday, R.string.schedule_edit_default_confirm_dialog_message, R.id.negativeButton);
        assertTrue(onOff.isChecked());
        onOff.performClick();
        answer(tuesday, R.string.schedule_edit_default_confirm_dialog_message, R.id.positiveButton);
        assertFalse(onOff.isChecked());
        tuesday.findViewById(R.id.buttonOK).performClick();
        ScheduleData day = returned(tuesday);
        assertEquals("0", day.getAvailStatus());
        // A day reset and switched off comes back unavailable at "12:00:00" in mode "1".
        assertEquals("12:00:00", day.getStartTime());
        assertEquals("1", day.getCleaningMode());
    }
}
