/*
 * Checks the start under Robolectric: the test's application is PanaRuloApplication, the launcher
 * activity is SplashScreenActivity and is already finishing after its start, and the next screen
 * it starts is StartupProcessingActivity.
 */
package com.zennolor.GRS830;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zennolor.GRS830.activity.PanaRuloApplication;
import com.zennolor.GRS830.activity.SplashScreenActivity;
import com.zennolor.GRS830.activity.StartupProcessingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherStartsUnderTheApplicationAndHandsOn() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof PanaRuloApplication);
        Activity splash = Launcher.launch();
        assertTrue(splash instanceof SplashScreenActivity);
        assertTrue(splash.isFinishing());
        assertTrue(Launcher.next() instanceof StartupProcessingActivity);
    }
}
