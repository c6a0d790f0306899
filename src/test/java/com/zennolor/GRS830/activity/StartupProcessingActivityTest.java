/*
 * Launches the app and checks which screen or dialog StartupProcessingActivity leads to for each
 * state of the cloud and of the stored preferences. Each test shapes CloudState or PreferenceStore
 * before Launcher.launch(). startedScreen() then asserts that the start-up screen came first,
 * waits for the next activity start and returns its class name. loggedIn() sets the first-boot
 * flag, the login-confirm flag and a token, which together take the logged-in path; setting only
 * the first-boot flag leaves the login unconfirmed. The tests also read back what start-up stored:
 * the renewed token, the push registration, the device list and the terms status.
 */
package com.zennolor.GRS830.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.zennolor.GRS830.Launcher;
import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.apptopmenu.AppTopActivity;
import com.zennolor.GRS830.activity.login.NonLoginTopActivity;
import com.zennolor.GRS830.activity.login.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model.ContentsInfo;
import app.model.DeviceList2;
import app.model.ProductCode;
import app.model.TermsStatus;
import app.util.PreferenceStore;
import cloud.CloudServer;
import cloud.CloudState;

/**
 * The start-up checks (StartupDataTask) that the start-up screen runs against the cloud stand-in after the splash.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupProcessingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private CloudState cloud;

    @Before
    public void setUp() {
        CloudServer.start();
        CloudServer.reset();
        cloud = CloudServer.state();
    }

    /** Launches the app and waits for the screen the start-up checks hand on to. */
    private String startedScreen() {
        Launcher.launch();
        assertTrue(Launcher.next() instanceof StartupProcessingActivity);
        assertTrue(Launcher.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        // The start is consumed here, so each test reads only the screen that its own launch led
        // to.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    private void loggedIn(String token) {
        PreferenceStore.setFirstBootFlag(app, true);
        PreferenceStore.setLoginConfirmFlag(app, true);
        PreferenceStore.saveAccessToken(app, token, "Fri, 01-Jan-2038 00:00:00 GMT");
    }

    @Test
    public void freshInstallChecksTheVersionAndWelcomes() {
        // With no flags and no token, start-up still loads the contents info, including the manual
        // site for the MC-RSF1000, and goes to the welcome screen without saving any token.
        assertEquals(WelcomeActivity.class.getName(), startedScreen());
        assertNotNull(ContentsInfo.load(app).findExternalSite(ProductCode.ManualMCRSF1000));
        assertNull(PreferenceStore.loadAccessToken(app));
    }

    @Test
    public void loggedInStartLogsInByTokenRegistersPushAndSavesDevices() {
        CloudState.User user = cloud.addUser("owner@example.com", "secret-01");
        cloud.addRobot(user, "R0001", "Living room", "MC-RSF1000");
        String token = cloud.login(user);
        loggedIn(token);

        assertEquals(AppTopActivity.class.getName(), startedScreen());
        String renewed = PreferenceStore.loadAccessToken(app);
        // Login by token replaces the token. The new token differs from the old one, the cloud
        // holds a session for the new one, and the old one's session is gone.
        assertNotEquals(token, renewed);
        assertTrue(cloud.hasSession(renewed));
        assertFalse(cloud.hasSession(token));
        // The push token registered in the cloud is found under the notification term id that
        // start-up saved locally, and it must equal Firebase's own token.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), cloud.pushToken(PreferenceStore.loadNotificationTermId(app)));
        assertEquals("R0001", DeviceList2.load(app).devices.get(0).applianceId);
        // The terms status saved at start-up holds version "1" as the agreed terms-of-service
        // version read from the cloud.
        assertEquals("1", TermsStatus.load(app).tosAgreedVersion);
    }

    @Test
    public void tooOldVersionShowsTheForcedUpdateWithItsStoreButton() {
        // A minimum app version of 11 is enough for start-up to show the forced-update dialog
        // instead of moving on.
        cloud.minAppVersion = 11;
        Launcher.launch();
        Activity startup = Launcher.next();
        String message = app.getString(R.string.dialog_title_new_version);
        assertTrue(Launcher.idleUntil(() -> Launcher.dialogWith(startup, message) != null));

        // The dialog's positive button fires a VIEW intent to the store page for the app's
        // package.
        Launcher.dialogWith(startup, message).findViewById(R.id.positiveButton).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.zennolor.GRS830", store.getDataString());
    }

    @Test
    public void unconfirmedLoginOpensNonLoginTop() {
        PreferenceStore.setFirstBootFlag(app, true);
        assertEquals(NonLoginTopActivity.class.getName(), startedScreen());
    }

    @Test
    public void rejectedTokenOpensNonLoginTop() {
        cloud.addUser("owner@example.com", "secret-01");
        // The account exists, but "expired" was never issued by the cloud's login, so the token
        // login is refused and the user lands on the non-login top screen.
        loggedIn("expired");
        assertEquals(NonLoginTopActivity.class.getName(), startedScreen());
    }

    @Test
    public void maintenanceOpensServerMaintenance() {
        cloud.maintenanceUrl = CloudServer.BASE_URL + "pages/maintenance.html";
        Launcher.launch();
        Launcher.next();
        assertTrue(Launcher.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ServerMaintenanceActivity.class.getName(), next.getComponent().getClassName());
        // The maintenance URL is searched for in the extras bundle's string form, because the
        // extra's key is not named here.
        assertTrue(next.getExtras().toString().contains(cloud.maintenanceUrl));
    }

    @Test
    public void networkErrorOffersReconnectionThatRetries() {
        Launcher.launch();
        // Stopping the server after the launch makes the start-up requests fail, and while the
        // reconnect dialog shows, no screen is started.
        CloudServer.stop();
        Activity startup = Launcher.next();
        String message = app.getString(R.string.msg_network_error_timeout);
        assertTrue(Launcher.idleUntil(() -> Launcher.dialogWith(startup, message) != null));
        assertNull(shadowOf(app).peekNextStartedActivity());

        // The server is back before the reconnect tap, so the retry succeeds; with no flags set,
        // it ends on the welcome screen like a fresh install.
        CloudServer.start();
        Launcher.dialogWith(startup, message).findViewById(R.id.positiveButton).performClick();
        assertTrue(Launcher.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        assertEquals(WelcomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
