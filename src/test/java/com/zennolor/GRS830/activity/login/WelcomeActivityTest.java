/*
 * Each test resets the server, and next() launches straight to the welcome screen, taps Next,
 * checks that the screen finishes and that the first-boot flag is now set, and returns the class
 * of the screen that opens. With no stored terms status Next leads to the non-login top, and with
 * an agreed version saved beforehand it leads to the app top. App end opens the exit confirmation.
 */
package com.zennolor.GRS830.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.EditText;

import com.zennolor.GRS830.Launcher;
import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.AppExitConfirmationActivity;
import com.zennolor.GRS830.activity.StartupProcessingActivity;
import com.zennolor.GRS830.activity.apptopmenu.AppTopActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model.TermsStatus;
import app.util.PreferenceStore;
import cloud.CloudServer;
import cloud.CloudState;

/**
 * The welcome screen that the start opens on a fresh install: Next marks the first boot done and goes on by the stored
 * terms status; App end asks to exit.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        CloudServer.start();
        CloudServer.reset();
    }

    private String next() {
        WelcomeActivity welcome = Launcher.launchTo(WelcomeActivity.class);
        welcome.findViewById(R.id.btnNext).performClick();
        assertTrue(welcome.isFinishing());
        assertTrue(PreferenceStore.getFirstBootFlag(app));
        // Only the class name is read, since the intent is peeked and no activity is built from
        // it.
        return shadowOf(app).peekNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void newInstallGoesOnToSignInAndTheNextStartOpensTheTop() {
        CloudState.User user = CloudServer.state().addUser("owner@example.com", "secret-01");
        CloudServer.state().addRobot(user, "R0001", "Living room", "MC-RSF1000");
        // No terms status has been saved yet, so Next goes to the non-login top, and from there
        // the user logs in.
        assertEquals(NonLoginTopActivity.class.getName(), next());
        Launcher.next().findViewById(R.id.onLogin).performClick();
        LoginActivity login = (LoginActivity) Launcher.next();
        ((EditText) login.findViewById(R.id.etLoginID)).setText(user.id);
        ((EditText) login.findViewById(R.id.etPassword)).setText(user.password);
        login.findViewById(R.id.btnLogin).performClick();
        // Login answers asynchronously, so the test idles until the next screen starts.
        assertTrue(Launcher.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        assertTrue(Launcher.next() instanceof AppTopActivity);

        // On the second launch the first-boot flag and the saved session let the start-up checks
        // open the top with no welcome or login step.
        Launcher.launch();
        assertTrue(Launcher.next() instanceof StartupProcessingActivity);
        assertTrue(Launcher.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        assertTrue(Launcher.next() instanceof AppTopActivity);
    }

    @Test
    public void nextWithAgreedTermsGoesToTheTop() {
        TermsStatus agreed = new TermsStatus();
        // A saved agreed version alone is enough for Next to skip signing in.
        agreed.tosAgreedVersion = "1";
        agreed.save(app);
        assertEquals(AppTopActivity.class.getName(), next());
    }

    @Test
    public void appEndAsksToExit() {
        Launcher.launchTo(WelcomeActivity.class).findViewById(R.id.btnAppEnd).performClick();
        assertTrue(Launcher.next() instanceof AppExitConfirmationActivity);
    }
}
