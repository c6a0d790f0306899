/*
 * Opens each exit screen straight from an Intent and presses its closing button. assertAppEnds
 * then checks that the next screen is a SplashScreenActivity that is already finishing, and that
 * Robolectric's ShadowProcess recorded a kill of this process.
 */
package com.zennolor.GRS830.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Process;
import android.view.View;

import com.zennolor.GRS830.Launcher;
import com.zennolor.GRS830.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;


/** The screens that end the app through the splash screen's exit flag. */
@RunWith(RobolectricTestRunner.class)
public class AppExitTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static void assertAppEnds() {
        // Launcher.next waits up to 10 s for the started screen and would return null if none
        // came, which fails the instanceof check.
        Activity splash = Launcher.next();
        assertTrue(splash instanceof SplashScreenActivity && splash.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void thankYouAfterADeletedDeviceEndsTheApp() {
        String title = app.getString(R.string.titleMyDeviceDeleteCompletion);
        Activity thanks = Launcher.start(new Intent(app, ThankYouForYourUseActivity.class)
                .putExtra(ThankYouForYourUseActivity.EXTRA_TITLE, title)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertEquals(title, Launcher.title(thanks).toString());
        // Either GONE or INVISIBLE passes.
        assertTrue(thanks.findViewById(R.id.btnBack).getVisibility() != View.VISIBLE);
        thanks.findViewById(R.id.btnClose).performClick();
        assertAppEnds();
    }

    @Test
    public void registrationsExitConfirmationEndsTheApp() {
        // Pressing the confirmation's yes button is enough to end the app.
        Launcher.start(new Intent(app, AppExitConfirmation2Activity.class)).findViewById(R.id.buttonYes).performClick();
        assertAppEnds();
    }
}
