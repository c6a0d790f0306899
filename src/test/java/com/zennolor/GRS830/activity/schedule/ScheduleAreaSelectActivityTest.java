/*
 * Checks the screen that picks the area a day's schedule cleans. The screen is reached by signing
 * in, saving one named area, loading the map, opening Tuesday and picking its area mode. Each test
 * walks the same chain of screens: week list, day, area picker and, in one test, the area editor.
 * HistoryStack's top index is expected to rise by one for each screen opened and fall again as
 * each closes. The test then checks what the day hands back to the week.
 */
package com.zennolor.GRS830.activity.schedule;

import static com.zennolor.GRS830.activity.schedule.ScheduleEditActivityTest.pickMode;
import static com.zennolor.GRS830.activity.schedule.ScheduleEditActivityTest.returned;
import static com.zennolor.GRS830.activity.schedule.ScheduleSettingActivityTest.edit;
import static com.zennolor.GRS830.activity.schedule.ScheduleSettingActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.zennolor.GRS830.Launcher;
import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.editarea.EditAreaActivity;
import com.zennolor.GRS830.activity.editarea.MapOwner;
import com.zennolor.GRS830.activity.editarea.ShadowDrawnSurfaceView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.map.data.ScheduleData;
import cloud.CloudState;
import rulo.state.HistoryStack;

/** The area a schedule cleans (ScheduleAreaSelectActivity), opened from a day's area mode with the map lock taken. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDrawnSurfaceView.class)
public class ScheduleAreaSelectActivityTest {

    /**
     * Each test takes the map lock through the week screen, so it is let go here. Otherwise the
     * next test would start with the lock still held.
     */
    @After
    public void tearDown() {
        MapOwner.release();
    }

    /**
     * Waits until `from` has started a screen and returns that screen. This lets a test go on once
     * an asynchronous step has launched the next activity.
     */
    static Activity opened(Activity from) {
        assertTrue(Launcher.idleUntil(() -> shadowOf(from.getApplication()).peekNextStartedActivity() != null));
        return Launcher.next();
    }

    /** Tuesday's schedule, switched on in area mode with the saved area "Kitchen" on the map; picking that mode starts its area screen. */
    private static ScheduleEditActivity tuesdayInAreaMode() {
        // Area mode needs a saved area on the map. The area is stored with number 2, the name
        // "Kitchen" and a rectangle, and the map is loaded before the week screen opens.
        CloudState.Robot robot = MapOwner.signIn("MC-RSF1000");
        MapOwner.savedArea(robot, 2, "Kitchen", 5, 5, 30, 30);
        MapOwner.load();
        ScheduleEditActivity tuesday = edit(open(), 2);
        // A day must be switched on before a cleaning mode can be picked. List position 1 is the
        // area mode, which starts the area screen.
        tuesday.findViewById(R.id.switchScheduleOnOff).performClick();
        pickMode(tuesday, 1);
        return tuesday;
    }

    /**
     * The area label can fill in after the screen opens, so this polls until it reads `name`.
     */
    private static boolean showsArea(Activity areas, String name) {
        return Launcher.idleUntil(() -> name.equals(((TextView) areas.findViewById(R.id.tvAreaNumber)).getText().toString()));
    }

    @Test
    public void aSavedAreaIsPickedForTheDayAndItsEditLinkOpensIt() {
        ScheduleEditActivity tuesday = tuesdayInAreaMode();
        ScheduleAreaSelectActivity areas = (ScheduleAreaSelectActivity) opened(tuesday);
        // The first area shown is "Area 1" rather than the saved one, and OK stays disabled until
        // a saved area is chosen.
        assertTrue(showsArea(areas, "Area 1"));
        assertEquals("Tue schedule", Launcher.title(areas));
        assertEquals(areas.getString(R.string.scheduleCleaningModeArea), ((TextView) areas.findViewById(R.id.tvCleaningMode)).getText());
        assertFalse(areas.findViewById(R.id.buttonOK).isEnabled());

        // One tap on next moves from "Area 1" to "Kitchen" and enables OK.
        areas.findViewById(R.id.mapNextButtonArea).performClick();
        assertEquals("Kitchen", ((TextView) areas.findViewById(R.id.tvAreaNumber)).getText());
        assertTrue(areas.findViewById(R.id.buttonOK).isEnabled());

        areas.findViewById(R.id.tvAreaEdit).performClick();
        Activity kitchen = opened(areas);
        assertTrue(kitchen instanceof EditAreaActivity);
        // The editor is opened with area number 1 for "Kitchen", and the history stack now holds
        // four screens (index 3).
        assertEquals(1, kitchen.getIntent().getIntExtra(EditAreaActivity.EXTRA_AREA_NO, -1));
        assertEquals("Kitchen", Launcher.title(kitchen));
        assertEquals(3, HistoryStack.getInstance().getTopIndex());
        kitchen.onBackPressed();
        MapOwner.returnTo(areas, kitchen);
        // Back from the editor brings the stack down to the area screen (index 2).
        assertTrue(Launcher.idleUntil(() -> HistoryStack.getInstance().getTopIndex() == 2));

        areas.findViewById(R.id.buttonOK).performClick();
        MapOwner.returnTo(tuesday, areas);
        assertTrue(Launcher.idleUntil(() -> HistoryStack.getInstance().getTopIndex() == 1));
        tuesday.findViewById(R.id.buttonOK).performClick();
        ScheduleData day = returned(tuesday);
        // The day comes back switched on, in cleaning mode "2", with select area "12" for the
        // picked Kitchen area.
        assertEquals("12", day.getSelectArea());
        assertEquals("2", day.getCleaningMode());
        assertEquals("1", day.getAvailStatus());
    }

    @Test
    public void anAreaPickedAfterTheScreenIsTurnedIsTheOneSaved() {
        ScheduleEditActivity tuesday = tuesdayInAreaMode();
        // The picker is turned right away, and the turned instance is used from here on. This
        // checks that a pick made after turning still reaches the day.
        ScheduleAreaSelectActivity areas = Launcher.turn((ScheduleAreaSelectActivity) opened(tuesday));
        assertTrue(showsArea(areas, "Area 1"));
        areas.findViewById(R.id.mapNextButtonArea).performClick();
        assertTrue(showsArea(areas, "Kitchen"));

        areas.findViewById(R.id.buttonOK).performClick();
        MapOwner.returnTo(tuesday, areas);
        tuesday.findViewById(R.id.buttonOK).performClick();
        assertEquals("12", returned(tuesday).getSelectArea());
    }
}
