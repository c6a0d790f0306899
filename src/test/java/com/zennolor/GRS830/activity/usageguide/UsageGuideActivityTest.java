/*
 * Opens the usage guide from the side menu for an owner of one MC-RSF1000 robot. The guide
 * fragment's rows are: 0, the manual PDF; 1, the counseling web page; 2, the purchase guide. The
 * manual is downloaded from the cloud into the cache and shown through FileProvider, which
 * SideMenu.viewedPdf checks. A failed download shows the error dialog, starts no viewer and stores
 * no manual path.
 */
package com.zennolor.GRS830.activity.usageguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.zennolor.GRS830.Launcher;
import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.WebViewActivity;
import com.zennolor.GRS830.activity.mydevice.DeviceSetup;
import com.zennolor.GRS830.activity.settingmenu.SideMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.usageguide.PurchaseGuideFragment;
import app.util.PreferenceStore;
import cloud.CloudServer;

/** The usage guide (UsageGuideActivity) that the top screen's side menu opens: the manual, counseling, the purchase guide. */
@RunWith(RobolectricTestRunner.class)
public class UsageGuideActivityTest {

    /**
     * viewedPdf strips the leading cache/ segment, so the file is
     * cacheDir/manual_cache/MCRSF1000.pdf. The file name drops the model's hyphen.
     */
    private static final String MANUAL = "content://com.zennolor.GRS830.fileprovider/cache/manual_cache/MCRSF1000.pdf";
    private final Application app = RuntimeEnvironment.getApplication();

    private UsageGuideActivity guide() {
        return (UsageGuideActivity) Launcher.start(SideMenu.tap(SideMenu.start("MC-RSF1000"), R.id.menuHowToUseGuide));
    }

    /**
     * Reads the rows from the fragment shown at the moment, so the result is valid only while the
     * guide's list fragment is current.
     */
    private static ListView rows(UsageGuideActivity guide) {
        return guide.getCurrentFragment().getView().findViewById(R.id.navigation_usage_guide);
    }

    @Test
    public void manualIsDownloadedOnceThenOpenedFromTheCache() {
        UsageGuideActivity guide = guide();
        DeviceSetup.pick(rows(guide), 0);
        // The content names the file served for this model's manual, which shows that it came from
        // the cloud.
        assertTrue(SideMenu.viewedPdf(MANUAL).contains("files/10101000_v1.pdf"));

        // With the server down, the second pick must open the cached copy.
        CloudServer.stop();
        DeviceSetup.pick(rows(guide), 0);
        assertTrue(SideMenu.viewedPdf(MANUAL).contains("files/10101000_v1.pdf"));
    }

    @Test
    public void counselingPageAndPurchaseGuide() {
        UsageGuideActivity guide = guide();
        DeviceSetup.pick(rows(guide), 1);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The page URL is built from the test server's base URL.
        assertEquals(CloudServer.BASE_URL + "pages/screen_940.html", page.getStringExtra(WebViewActivity.URL_EXTRA));

        DeviceSetup.pick(rows(guide), 2);
        // Row 2 swaps the fragment inside the same activity instead of starting a new screen.
        assertTrue(guide.getCurrentFragment() instanceof PurchaseGuideFragment);
        assertEquals(app.getString(R.string.titleOptionPurchase), Launcher.title(guide));
        // The banner opens its page with ACTION_VIEW instead of the app's own WebViewActivity.
        DeviceSetup.tap(guide, R.id.btnBanner);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(CloudServer.BASE_URL + "pages/site_1001.html", store.getDataString());
    }

    @Test
    public void failedDownloadShowsTheErrorAndKeepsNothing() {
        UsageGuideActivity guide = guide();
        CloudServer.stop();
        DeviceSetup.pick(rows(guide), 0);
        assertTrue(Launcher.idleUntil(() -> Launcher.dialogWith(guide, app.getString(R.string.msg_could_not_acquire)) != null));
        assertNull(shadowOf(app).getNextStartedActivity());
        // No manual path is saved, so the failed download is not recorded as cached.
        assertNull(PreferenceStore.getManualFilePathRsf1000(app));
    }
}
