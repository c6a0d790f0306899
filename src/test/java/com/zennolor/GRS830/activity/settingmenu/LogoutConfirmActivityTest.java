/*
 * Checks logout. Each test starts the local CloudServer with a signed-in user, stores that user's
 * login in preferences and taps "yes" on the logout screen. The test then checks that the stored
 * login is cleared and that the non-login top screen opens, whether or not the server answers.
 */
package com.zennolor.GRS830.activity.settingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.zennolor.GRS830.Launcher;
import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.login.NonLoginTopActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.PreferenceStore;
import cloud.CloudServer;
import cloud.CloudState;

/** Logout from the settings menu: the server ends the session, the stored login goes, the non-login top opens. */
@RunWith(RobolectricTestRunner.class)
public class LogoutConfirmActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private String token;

    @Before
    public void setUp() {
        // Resetting keeps users and sessions from earlier tests out of the server state. The token
        // from this login is the session later checked as ended.
        CloudServer.start();
        CloudServer.reset();
        CloudState cloud = CloudServer.state();
        token = cloud.login(cloud.addUser("owner@example.com", "secret-01"));
        // These flags and the stored id and token make the app look signed in. The first-boot flag
        // is expected to be true again after logout.
        PreferenceStore.setFirstBootFlag(app, true);
        PreferenceStore.setLoginConfirmFlag(app, true);
        PreferenceStore.saveUserId(app, "owner@example.com");
        PreferenceStore.saveAccessToken(app, token, "Fri, 01-Jan-2038 00:00:00 GMT");
    }

    private String logOut() {
        LogoutConfirmActivity screen = (LogoutConfirmActivity) Launcher.start(new Intent(app, LogoutConfirmActivity.class));
        assertEquals(app.getString(R.string.titleLogout), Launcher.title(screen).toString());
        screen.findViewById(R.id.buttonYes).performClick();
        // The next screen is started once the logout call has finished or failed, so this waits
        // for it before checking what was cleared.
        assertTrue(Launcher.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        assertTrue(screen.isFinishing());
        assertNull(PreferenceStore.loadAccessToken(app));
        assertTrue(TextUtils.isEmpty(PreferenceStore.loadUserId(app)));
        assertTrue(PreferenceStore.getFirstBootFlag(app));
        // Returns the class of the started screen, so each test can check where logout leads.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void logoutEndsTheSessionAndOpensTheNonLoginTop() {
        assertEquals(NonLoginTopActivity.class.getName(), logOut());
        assertFalse(CloudServer.state().hasSession(token));
    }

    @Test
    public void logoutGoesOnWhenTheServerCannotBeReached() {
        // With the server stopped the session cannot be ended, but the local logout and the screen
        // change must still happen.
        CloudServer.stop();
        assertEquals(NonLoginTopActivity.class.getName(), logOut());
    }
}
