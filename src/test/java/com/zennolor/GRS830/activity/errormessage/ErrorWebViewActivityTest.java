/*
 * Drives ErrorWebViewActivity in two ways. In the first, the intent carries lists of error ids and
 * URLs, and the test pages through them with the Previous and Next buttons, checking which URL
 * each of the three web views last loaded and which buttons show. In the second, the intent
 * carries only the channel extra, and the page comes from the error the server reports for the
 * selected robot. setUp gives the screen a signed-in user and a selected robot so that it can
 * query the server.
 */
package com.zennolor.GRS830.activity.errormessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.zennolor.GRS830.Launcher;
import com.zennolor.GRS830.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import app.util.PreferenceStore;
import cloud.CloudServer;
import cloud.CloudState;
import rulo.state.RuloState;

/** The error-help pages: from the cleaning record's error balloon (its lists) and from the top screen (the server's). */
@RunWith(RobolectricTestRunner.class)
public class ErrorWebViewActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private CloudState.Robot robot;
    private ErrorWebViewActivity screen;

    @Before
    public void setUp() {
        CloudServer.start();
        // Each test begins from a reset server state and then adds exactly one user and one robot.
        CloudServer.reset();
        CloudState cloud = CloudServer.state();
        CloudState.User user = cloud.addUser("owner@example.com", "secret-01");
        robot = cloud.addRobot(user, "R0001", "Living room", "MC-RSF1000");
        // The stored token comes from a login on the server itself, so the server knows the
        // session behind any requests the screen makes.
        PreferenceStore.saveAccessToken(app, cloud.login(user), "Fri, 01-Jan-2038 00:00:00 GMT");
        // The selected id matches the robot added above, whose error fields the server-driven test
        // sets.
        RuloState.getInstance().setRuloId("R0001");
    }

    /**
     * Reads the last URL that the WebView with this id was asked to load, through its Robolectric
     * shadow; it is null while nothing has loaded.
     */
    private String shown(int view) {
        return shadowOf((WebView) screen.findViewById(view)).getLastLoadedUrl();
    }

    private boolean visible(int view) {
        return screen.findViewById(view).getVisibility() == View.VISIBLE;
    }

    @Test
    public void balloonErrorsPageWithPreviousAndNext() {
        ArrayList<String> urls = new ArrayList<>(Arrays.asList("http://h/1", "http://h/2", "http://h/3"));
        Intent intent = new Intent(app, ErrorWebViewActivity.class)
                .putStringArrayListExtra(ErrorWebViewActivity.EXTRA_IDS, new ArrayList<>(Arrays.asList("H01", "H02", "H03")))
                .putStringArrayListExtra(ErrorWebViewActivity.EXTRA_URLS, urls)
                .putExtra(ErrorWebViewActivity.EXTRA_CHANNEL, 1);
        screen = (ErrorWebViewActivity) Launcher.start(intent);
        // At page 0 the left view holds the first URL and the center view holds the second, and
        // Previous stays hidden because there is no earlier page.
        assertEquals(Arrays.asList("http://h/1", "http://h/2"), Arrays.asList(shown(R.id.errorViewLeft), shown(R.id.errorViewCenter)));
        assertTrue(!visible(R.id.buttonPrevError) && visible(R.id.buttonNextError));

        screen.findViewById(R.id.buttonNextError).performClick();
        // After one Next the flipper shows child 1, all three views have loaded their URLs, and
        // both buttons show.
        assertEquals(1, screen.flipper.getDisplayedChild());
        assertEquals(Arrays.asList("http://h/1", "http://h/2", "http://h/3"),
                Arrays.asList(shown(R.id.errorViewLeft), shown(R.id.errorViewCenter), shown(R.id.errorViewRight)));
        assertTrue(visible(R.id.buttonPrevError) && visible(R.id.buttonNextError));

        screen.findViewById(R.id.buttonNextError).performClick();
        assertEquals(2, screen.flipper.getDisplayedChild());
        // Index 2 is the last of the three pages, so Next hides.
        assertTrue(visible(R.id.buttonPrevError) && !visible(R.id.buttonNextError));

        screen.findViewById(R.id.buttonPrevError).performClick();
        screen.findViewById(R.id.buttonPrevError).performClick();
        // Two Previous taps return to index 0, where the left view still holds the first URL.
        assertEquals(0, screen.flipper.getDisplayedChild());
        assertEquals("http://h/1", shown(R.id.errorViewLeft));
        assertTrue(!visible(R.id.buttonPrevError) && visible(R.id.buttonNextError));
    }

    @Test
    public void topScreenErrorsComeFromTheServer() {
        // A nonzero errorStatus with a code and a support URL makes the server report an error for
        // the robot. The screen fetches it asynchronously, so the test idles until the left view
        // has loaded something.
        robot.errorStatus = 1;
        robot.errorCode = "H05";
        robot.errorSupportUrl = CloudServer.BASE_URL + "pages/H05.html";
        screen = (ErrorWebViewActivity) Launcher.start(new Intent(app, ErrorWebViewActivity.class).putExtra(ErrorWebViewActivity.EXTRA_CHANNEL, 1));
        assertTrue(Launcher.idleUntil(() -> shown(R.id.errorViewLeft) != null));
        assertEquals(robot.errorSupportUrl, shown(R.id.errorViewLeft));
        // In this mode the paging button row is made INVISIBLE, and the title becomes the support
        // title.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.errorButtonLayout).getVisibility());
        assertEquals(app.getString(R.string.errorSuppportTitle), Launcher.title(screen).toString());
    }
}
