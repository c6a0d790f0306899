/*
 * Reaches StopServiceActivity from the side menu's app settings for an owner of two robots, R0001
 * and R0002. Only Next followed by Yes on the reconfirm step stops the service: both robots lose
 * their owner in the cloud, the stored access token is cleared and the thank-you screen opens in a
 * new task. Cancel on the first step, or No on the reconfirm step, just finishes the screen.
 */
package com.zennolor.GRS830.activity.stopservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.zennolor.GRS830.Launcher;
import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.ThankYouForYourUseActivity;
import com.zennolor.GRS830.activity.mydevice.DeviceSetup;
import com.zennolor.GRS830.activity.settingmenu.SideMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.stopservice.ServiceCancelReconfirmFragment;
import app.util.PreferenceStore;
import cloud.CloudServer;
import cloud.CloudState;

/** Stopping the service (StopServiceActivity) from the settings menu: confirm, reconfirm, and what the cloud keeps. */
@RunWith(RobolectricTestRunner.class)
public class StopServiceActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private StopServiceActivity stopService() {
        // Every call runs SideMenu.start again, which resets the cloud and signs the owner in
        // anew.
        ListView menu = Launcher.start(SideMenu.tap(SideMenu.start("MC-RSF1000", "MC-RS800"), R.id.menuAppSettings))
                .findViewById(R.id.activity_preference_top);
        // Position 7 is the settings list row that opens stop service, so reordering the rows
        // breaks this.
        menu.performItemClick(null, 7, 7);
        // Launcher.next returns the activity that the click started.
        return (StopServiceActivity) Launcher.next();
    }

    @Test
    public void yesRemovesTheRobotsAndTheStoredDataAndSaysThankYou() {
        StopServiceActivity screen = stopService();
        DeviceSetup.tap(screen, R.id.btnNext);
        assertTrue(screen.getCurrentFragment() instanceof ServiceCancelReconfirmFragment);
        DeviceSetup.tap(screen, R.id.btnYes);

        // The screen changes only after the cloud calls of the stop, so the test waits until
        // something is started.
        assertTrue(Launcher.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent thanks = shadowOf(app).getNextStartedActivity();
        assertEquals(ThankYouForYourUseActivity.class.getName(), thanks.getComponent().getClassName());
        // Clear-task means no signed-in screen stays under the thank-you screen.
        assertTrue((thanks.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        CloudState cloud = CloudServer.state();
        assertNull(cloud.robots.get("R0001").owner);
        assertNull(cloud.robots.get("R0002").owner);
        assertNull(PreferenceStore.loadAccessToken(app));
    }

    @Test
    public void cancelAndNoLeaveEverythingAsItWas() {
        StopServiceActivity screen = stopService();
        DeviceSetup.tap(screen, R.id.btnCancel);
        assertTrue(screen.isFinishing());

        // A fresh start, so the No path is checked from the same state as the Cancel path.
        screen = stopService();
        DeviceSetup.tap(screen, R.id.btnNext);
        DeviceSetup.tap(screen, R.id.btnNo);
        assertTrue(screen.isFinishing());
        // Lets any pending work run before the owner is checked.
        Launcher.idle();
        assertEquals("owner@example.com", CloudServer.state().robots.get("R0001").owner.id);
    }
}
