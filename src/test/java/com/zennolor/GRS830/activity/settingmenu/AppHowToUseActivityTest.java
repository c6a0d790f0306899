/*
 * Checks the help menu. A row tap starts WebViewActivity with a page address and title built from
 * CloudServer's base address, except for one row that starts nothing. A missing network blocks
 * every page and shows a dialog instead.
 */
package com.zennolor.GRS830.activity.settingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.zennolor.GRS830.Launcher;
import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cloud.CloudServer;

/** The help menu (AppHowToUseActivity) that the top screen's side menu opens: each row opens its page. */
@RunWith(RobolectricTestRunner.class)
public class AppHowToUseActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Signs in, taps the side menu's help entry and starts the screen that intent names.
     */
    private ListView menu() {
        Activity screen = Launcher.start(SideMenu.tap(SideMenu.start("MC-RSF1000"), R.id.menuAppHowToUse));
        return screen.findViewById(R.id.navigation_how_to_use);
    }

    @Test
    public void eachRowOpensItsPageFromTheVersionData() {
        ListView list = menu();
        // The arrays are in row order. Row 5 has no page, so its null and 0 mean that no screen
        // may start for it.
        String[] pages = {"screen_630", "screen_640", "screen_650", "screen_660", "screen_670", null, "screen_680", "copyright"};
        int[] titles = {R.string.menuAppPossible, R.string.titleAboutRemoteOperation, R.string.titleAboutCreanUpRecord,
                R.string.titleAboutCleaningUsingMap, R.string.titleAboutCleaningSchedule, 0, R.string.menuTerms,
                R.string.titleCopyright};
        for (int row = 0; row < pages.length; row++) {
            list.performItemClick(null, row, row);
            // getNextStartedActivity also removes the intent, so each row's check sees only its
            // own start.
            Intent page = shadowOf(app).getNextStartedActivity();
            if (pages[row] == null) {
                assertNull(page);
                continue;
            }
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            // Each address is the base address followed by "pages/", the page name and ".html".
            // For example, row 0 gives "pages/screen_630.html".
            assertEquals(CloudServer.BASE_URL + "pages/" + pages[row] + ".html", page.getStringExtra(WebViewActivity.URL_EXTRA));
            assertEquals(app.getString(titles[row]), page.getStringExtra(WebViewActivity.TITLE_EXTRA));
        }
        list.performItemClick(null, 0, 0);
        // Launching row 0 for real shows its title on the opened page.
        assertEquals(app.getString(R.string.menuAppPossible), Launcher.title(Launcher.next()));
    }

    @Test
    public void withoutNetworkNoPageOpens() {
        ListView list = menu();
        // Clearing the active network makes the screen treat the device as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        list.performItemClick(null, 0, 0);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNotNull(Launcher.dialogWith((Activity) list.getContext(), app.getString(R.string.msg_network_connection_required)));
    }
}
