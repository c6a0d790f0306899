/*
 * Checks the settings menu. Each row must start its screen once, with repeat taps ignored until
 * the menu comes back to the front. The three guidance rows lead to robot registration, and only
 * the router-change row is marked as such. The model-change row's screen closes on OK, and adding
 * a robot is refused when three are already registered. Row 5 starts nothing.
 */
package com.zennolor.GRS830.activity.settingmenu;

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
import com.zennolor.GRS830.activity.mydevice.DeviceSetup;
import com.zennolor.GRS830.activity.mydevice.MyDeviceActivity;
import com.zennolor.GRS830.activity.mydevice.MyDeviceRegistrationActivity;
import com.zennolor.GRS830.activity.stopservice.StopServiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The settings menu (PreferenceTopActivity) that the top screen's side menu opens, and the guidance screens it leads to. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceTopActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Intent menuIntent(String... models) {
        // The side menu must name PreferenceTopActivity, which the tests then build with this
        // intent.
        Intent intent = SideMenu.tap(SideMenu.start(models), R.id.menuAppSettings);
        assertEquals(PreferenceTopActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Taps a row of the menu and returns the screen it started, or null. */
    private String pick(Activity menu, int position) {
        ListView list = menu.findViewById(R.id.activity_preference_top);
        list.performItemClick(null, position, position);
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void eachRowOpensItsScreenOnceUntilTheMenuIsBack() {
        ActivityController<PreferenceTopActivity> menu = Robolectric.buildActivity(PreferenceTopActivity.class,
                menuIntent("MC-RSF1000")).setup();
        Class<?>[] screens = {MyDeviceActivity.class, RouterChangeGuidanceActivity.class,
                MyDeviceChangeGuidanceActivity.class, MyDeviceInitializedGuidanceActivity.class, ModelChangeActivity.class,
                null, LogoutConfirmActivity.class, StopServiceActivity.class};
        for (int row = 0; row < screens.length; row++) {
            if (screens[row] == null) {
                assertNull(pick(menu.get(), row));
                continue;
            }
            assertEquals(screens[row].getName(), pick(menu.get(), row));
            // A second tap must start nothing until the menu is paused and resumed. Pausing and
            // resuming lets the next row be tapped.
            assertNull("a second tap before the menu is back", pick(menu.get(), row));
            menu.pause().resume();
        }
    }

    @Test
    public void guidanceScreensLeadToTheRegistration() {
        ActivityController<PreferenceTopActivity> menu = Robolectric.buildActivity(PreferenceTopActivity.class,
                menuIntent("MC-RSF1000")).setup();
        ListView list = menu.get().findViewById(R.id.activity_preference_top);
        // Rows 1 to 3 are the three guidance screens, and each one's setting button starts
        // registration.
        for (int row = 1; row <= 3; row++) {
            list.performItemClick(null, row, row);
            Activity guidance = Launcher.next();
            DeviceSetup.tap(guidance.findViewById(R.id.btnSetting));
            Intent registration = shadowOf(app).getNextStartedActivity();
            assertEquals(MyDeviceRegistrationActivity.class.getName(), registration.getComponent().getClassName());
            // Only row 1, the router-change guidance, sets the router-change flag on the
            // registration intent.
            assertEquals(row == 1, registration.getBooleanExtra("INTENT_EXTRA_KEY_FROM_CHANGE_ROUTER_STEP1", false));
            menu.pause().resume();
        }
        list.performItemClick(null, 4, 4);
        Activity modelChange = Launcher.next();
        DeviceSetup.tap(modelChange.findViewById(R.id.btnOk));
        assertTrue(modelChange.isFinishing());
    }

    @Test
    public void initializedRobotWithThreeRegisteredCanNotBeAdded() {
        ActivityController<PreferenceTopActivity> menu = Robolectric.buildActivity(PreferenceTopActivity.class,
                menuIntent("MC-RSF1000", "MC-RS800", "MC-RSF600")).setup();
        ListView list = menu.get().findViewById(R.id.activity_preference_top);
        // With three robots registered, the initialized-robot guidance shows a "cannot add"
        // message and starts no registration.
        list.performItemClick(null, 3, 3);
        Activity guidance = Launcher.next();
        DeviceSetup.tap(guidance.findViewById(R.id.btnSetting));
        assertEquals(app.getString(R.string.device_no_add_dialog_message), DeviceSetup.message());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
