package com.zennolor.GRS830;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
            screen = Launcher.next();
        }
    }
}
