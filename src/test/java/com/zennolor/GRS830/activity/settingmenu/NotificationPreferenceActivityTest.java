/*
 * Checks the notification settings for the robot picked in the side menu, with two robots
 * registered. Each item has a switch. The states are saved in NotificationState right away and
 * posted to the server for the first robot, "R0001", when the screen is left. A master switch
 * turns all items off without losing their own states. The stored states are shown when the server
 * cannot be reached, and then its error closes the screen.
 */
package com.zennolor.GRS830.activity.settingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.zennolor.GRS830.Launcher;
import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.mydevice.DeviceSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import app.model.InfoItem;
import app.model.NotificationState;
import app.util.PreferenceStore;
import cloud.CloudServer;

/** The notification settings (NotificationPreferenceActivity) of the selected robot, opened from the top screen's side menu. */
@RunWith(RobolectricTestRunner.class)
public class NotificationPreferenceActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private NotificationPreferenceActivity open() {
        NotificationPreferenceActivity screen = (NotificationPreferenceActivity) Launcher.start(
                SideMenu.tap(SideMenu.start("MC-RSF1000", "MC-RS800"), R.id.menuNotificationSetting));
        // The item rows are built after a load, so the screen counts as ready once the "Robot
        // error" row can be found.
        assertTrue(Launcher.idleUntil(() -> row(screen, "Robot error") != null));
        return screen;
    }

    /** The switch of the item row with this title, or null. */
    private static Switch row(View view, String title) {
        // A title view matches on its id and text. Its switch sits in the view two levels above
        // it, which is taken to be the row.
        if (view instanceof TextView && view.getId() == R.id.tvTitle && title.equals(((TextView) view).getText().toString())) {
            return ((View) view.getParent().getParent()).findViewById(R.id.switchStatus);
        }
        // Searches the view tree depth first and returns the first match. A view that is not a
        // group ends the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Switch found = row(((ViewGroup) view).getChildAt(i), title);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Switch row(NotificationPreferenceActivity screen, String title) {
        return row(screen.findViewById(R.id.baseLinearLayout), title);
    }

    private static void flip(Switch view) {
        view.performClick();
        // Idling lets the switch's saving and any other handlers finish before the states are
        // checked.
        Launcher.idle();
    }

    private static boolean stored(String id) {
        // Reads the saved state of the item with this id. An unknown id fails the test rather than
        // returning a default.
        for (InfoItem item : NotificationState.load(RuntimeEnvironment.getApplication()).items) {
            if (item.id.equals(id)) {
                return item.enabled;
            }
        }
        throw new AssertionError(id);
    }

    private Map<String, Boolean> posted() {
        return CloudServer.state().notificationSettings(PreferenceStore.loadNotificationTermId(app), "R0001");
    }

    @Test
    public void anItemSwitchedOffIsStoredAndPostedOnBack() {
        NotificationPreferenceActivity screen = open();
        flip(row(screen, "Cleaning finished"));
        // Item "102" is the "Cleaning finished" switch turned off above, and the change is saved
        // before the screen is left.
        assertFalse(stored("102"));

        DeviceSetup.tap(screen.findViewById(R.id.btnBack));
        assertTrue(Launcher.idleUntil(screen::isFinishing));
        assertEquals(Boolean.FALSE, posted().get("102"));
        assertEquals(Boolean.TRUE, posted().get("101"));
        assertEquals(Boolean.TRUE, posted().get("all"));
        // Only the selected robot gets the settings posted. The second robot, "R0002", has none.
        assertTrue(CloudServer.state().notificationSettings(PreferenceStore.loadNotificationTermId(app), "R0002") == null);
    }

    @Test
    public void masterSwitchHidesTheItemsAndKeepsTheirOwnStates() {
        NotificationPreferenceActivity screen = open();
        flip(row(screen, "News"));
        Switch master = screen.findViewById(R.id.switchAllStatus);
        flip(master);
        // Turning the master off hides the item area and shows items as unchecked and disabled.
        // The saved item states are kept, as "101" shows.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.baseLinearLayout).getVisibility());
        assertFalse(row(screen, "Cleaning started").isChecked());
        assertFalse(row(screen, "Cleaning started").isEnabled());
        assertFalse(NotificationState.load(app).allEnabled);
        assertTrue(stored("101"));

        flip(master);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.baseLinearLayout).getVisibility());
        assertTrue(row(screen, "Cleaning started").isChecked());
        // Turning the master back on restores each item's own state, so "News", which was turned
        // off before, stays off.
        assertFalse(row(screen, "News").isChecked());
        flip(master);
        screen.onBackPressed();
        assertTrue(Launcher.idleUntil(screen::isFinishing));
        // The master is off again when leaving, so "all" is posted false while each item keeps its
        // own value, such as "301" off and "101" on.
        assertEquals(Boolean.FALSE, posted().get("all"));
        assertEquals(Boolean.FALSE, posted().get("301"));
        assertEquals(Boolean.TRUE, posted().get("101"));
    }

    @Test
    public void storedSettingsShowWhileTheServerIsOutAndItsErrorClosesTheScreen() {
        NotificationPreferenceActivity first = open();
        flip(row(first, "Robot error"));
        CloudServer.stop();
        // The screen is started again with the server stopped. The item states come from what was
        // saved locally, with "Robot error" still off.
        NotificationPreferenceActivity screen = (NotificationPreferenceActivity) Launcher.start(first.getIntent());
        assertFalse(row(screen, "Robot error").isChecked());
        assertTrue(row(screen, "Cleaning started").isChecked());
        String message = app.getString(R.string.msg_could_not_acquire);
        assertTrue(Launcher.idleUntil(() -> Launcher.dialogWith(screen, message) != null));
        DeviceSetup.tap(Launcher.dialogWith(screen, message).findViewById(R.id.positiveButton));
        assertTrue(screen.isFinishing());
        assertNotNull(NotificationState.load(app));
    }
}
