package com.zennolor.GRS830;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The program's start (README): launches the manifest's MAIN/LAUNCHER activity under Robolectric and follows the
 * screens it opens, printing each.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        Activity screen = Launcher.launch();
        for (int i = 0; i < 5 && screen != null; i++) {
            Launcher.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            screen = Launcher.next();
        }
    }
}
