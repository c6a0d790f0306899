/*
 * Checks how the map guide PDF is fetched from the cleanup record's map legend. record() opens the
 * top screen for an MC-RSF1000 robot and gives robot R0001 two finished runs. It then drains
 * earlier activity starts, taps the record area and waits until the map help icon shows. legend()
 * taps that icon and returns the newest dialog, whose guide link the tests tap. One test stops the
 * server between two taps to show that the second view comes from the cache; the other stops it
 * before the first tap and expects an error with nothing stored.
 */
package com.zennolor.GRS830.activity;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.view.View;

import com.zennolor.GRS830.Launcher;
import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.apptopmenu.AppTopActivity;
import com.zennolor.GRS830.activity.cleanuprecord.CleanupRecordActivity;
import com.zennolor.GRS830.activity.mydevice.DeviceSetup;
import com.zennolor.GRS830.activity.settingmenu.SideMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.util.PreferenceStore;
import cloud.CloudServer;
import cloud.CloudState;

/** The map guide PDF (MapGuideActivity) as the cleanup record's map legend opens it. */
@RunWith(RobolectricTestRunner.class)
public class MapGuideActivityTest {

    /**
     * The content URI is the one the PDF viewer is handed, naming the cached MCRSF1000.pdf under
     * the file provider.
     */
    private static final String GUIDE = "content://com.zennolor.GRS830.fileprovider/map_guide_cache/MCRSF1000.pdf";
    private final Application app = RuntimeEnvironment.getApplication();

    /** The cleanup record of a robot that has cleaned twice, opened from the top screen, with its map legend. */
    private CleanupRecordActivity record() {
        AppTopActivity top = SideMenu.start("MC-RSF1000");
        CloudState.Robot robot = CloudServer.state().robots.get("R0001");
        robot.finishRun(CloudServer.state());
        robot.finishRun(CloudServer.state());
        // Draining every recorded start leaves the queue empty, so the peek below can only see the
        // record screen that the tap opens.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens the top screen opened before
        }
        DeviceSetup.tap(top.findViewById(R.id.cleanUpRecordArea));
        assertTrue(Launcher.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        CleanupRecordActivity record = (CleanupRecordActivity) Launcher.next();
        // The help icon is checked both for presence and for visibility, because legend() taps it
        // and a tap on a view not yet loaded would open nothing.
        assertTrue(Launcher.idleUntil(() -> record.findViewById(R.id.mapHelpIcon) != null
                && record.findViewById(R.id.mapHelpIcon).getVisibility() == View.VISIBLE));
        return record;
    }

    private static Dialog legend(CleanupRecordActivity record) {
        DeviceSetup.tap(record.findViewById(R.id.mapHelpIcon));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void guideIsDownloadedOnceThenOpenedFromTheCache() {
        Dialog legend = legend(record());
        DeviceSetup.tap(legend.findViewById(R.id.Description2_link_map_guide));
        assertTrue(SideMenu.viewedPdf(GUIDE).contains("files/10201000_v1.pdf"));

        // With the server stopped, a second download cannot succeed, so getting the same
        // downloaded file again proves it was read from the cache.
        CloudServer.stop();
        DeviceSetup.tap(legend.findViewById(R.id.Description2_link_map_guide));
        assertTrue(SideMenu.viewedPdf(GUIDE).contains("files/10201000_v1.pdf"));
    }

    @Test
    public void failedDownloadShowsTheErrorAndKeepsNothing() {
        CleanupRecordActivity record = record();
        CloudServer.stop();
        // The server is already stopped on the first tap, so no cached copy exists to fall back
        // on.
        DeviceSetup.tap(legend(record).findViewById(R.id.Description2_link_map_guide));
        assertTrue(Launcher.idleUntil(() -> Launcher.dialogWith(record, app.getString(R.string.msg_could_not_acquire)) != null));
        assertNull(shadowOf(app).getNextStartedActivity());
        // Besides the error dialog and the lack of any started viewer, no file path is saved for
        // the RSF1000 guide after the failure.
        assertNull(PreferenceStore.getMapGuideFilePathRsf1000(app));
    }
}
