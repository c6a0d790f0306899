package com.zennolor.GRS830.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.zennolor.GRS830.Launcher;
import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.AppExitConfirmationActivity;
import com.zennolor.GRS830.activity.apptopmenu.AppTopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model.TermsStatus;
import app.util.PreferenceStore;

/** The welcome screen: Next marks the first boot done and goes on by the stored terms status; App end asks to exit. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private String next() {
        WelcomeActivity welcome = (WelcomeActivity) Launcher.start(new Intent(app, WelcomeActivity.class));
        welcome.findViewById(R.id.btnNext).performClick();
        assertTrue(welcome.isFinishing());
        assertTrue(PreferenceStore.getFirstBootFlag(app));
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void nextOnANewInstallGoesToTheNonLoginTop() {
        assertEquals(NonLoginTopActivity.class.getName(), next());
    }

    @Test
    public void nextWithAgreedTermsGoesToTheTop() {
        TermsStatus agreed = new TermsStatus();
        agreed.tosAgreedVersion = "1";
        agreed.save(app);
        assertEquals(AppTopActivity.class.getName(), next());
    }

    @Test
    public void appEndAsksToExit() {
        Launcher.start(new Intent(app, WelcomeActivity.class)).findViewById(R.id.btnAppEnd).performClick();
        assertTrue(Launcher.next() instanceof AppExitConfirmationActivity);
    }
}
