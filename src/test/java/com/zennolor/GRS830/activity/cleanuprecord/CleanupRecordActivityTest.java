/*
 * Drives the cleanup history screen under Robolectric against CloudServer, whose CloudState holds
 * one user, one robot and the runs each test adds. setUp starts and resets the server, saves a
 * signed-in token and clears the robot-state singleton; each test then adds runs, reaches
 * CleanupRecordActivity from the top screen with openFromTop (or from a push notification) and
 * waits until the application's map download task has finished. Checks read the pager adapters,
 * the fragments' views and the drawn map bitmaps, which assertShowsCells compares cell by cell
 * with the robot's cells and each run's dust. Other checks read CloudState fields that the
 * screen's buttons, dialogs and switches change through the server.
 */
package com.zennolor.GRS830.activity.cleanuprecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.PointF;
import android.app.Application;
import android.app.Notification;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import com.zennolor.GRS830.activity.errormessage.ErrorWebViewActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import app.api.VersionApi;
import app.exception.AreaModel;
import app.model.ContentsInfo;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.firebase.messaging.RemoteMessage;
import com.zennolor.GRS830.Launcher;
import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.PanaRuloApplication;
import com.zennolor.GRS830.activity.apptopmenu.AppTopActivity;
import com.zennolor.GRS830.common.MapDataUtil;
import com.zennolor.GRS830.common.view.gestureview.ZoomableImageView;
import com.zennolor.GRS830.util.PanaFirebaseMessagingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

import app.cleanup.summary.MapPagerFragment;
import app.util.PreferenceStore;
import cloud.CloudServer;
import cloud.CloudState;
import rulo.state.RuloState;

/**
 * The cleanup history (CleanupRecordActivity) as a user reaches it from the top screen or a push, against the cloud
 * stand-in's runs and total map.
 */
@RunWith(RobolectricTestRunner.class)
public class CleanupRecordActivityTest {

    /** The colours mapDataUtil-lib draws a run's cells in (see MapDataUtilTest). */
    private static final int FLOOR = 0xFFCFF0FF, WALL = 0xFF3A97DE, DUST3 = 0xFFD0C4DE;

    /**
     * The one Application of the test process, shared with the Launcher's activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The server's live state; changes to it are what the app reads on its next request.
     */
    private CloudState cloud;
    /**
     * The single robot every test adds runs to and shapes (cells, error fields, total map status).
     */
    private CloudState.Robot robot;

    @Before
    public void setUp() throws Exception {
        // Reset after start clears users, robots and runs an earlier test left in the server's
        // state.
        CloudServer.start();
        CloudServer.reset();
        cloud = CloudServer.state();
        CloudState.User user = cloud.addUser("owner@example.com", "secret-01");
        // Its id "R0001" is the rulo_id the push test sends, so the notification points at this
        // robot.
        robot = cloud.addRobot(user, "R0001", "Living room", "MC-RSF1000");
        // Both flags are set as BleSetup.start sets them for a signed-in user, so the launch goes
        // on to the top screen.
        PreferenceStore.setFirstBootFlag(app, true);
        PreferenceStore.setLoginConfirmFlag(app, true);
        // The token comes from the server's own login, so the app's requests are accepted as this
        // user's.
        PreferenceStore.saveAccessToken(app, cloud.login(user), "Fri, 01-Jan-2038 00:00:00 GMT");
        // the robot's state is the app's in-memory singleton: a new process starts without it
        Field instance = RuloState.class.getDeclaredField("instance");
        // setAccessible lets reflection write the field whatever its declared access.
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private void runs(int count) {
        // Each finishRun appends one run to robot.runs, so after runs(3) the newest is
        // robot.runs.get(2).
        for (int i = 0; i < count; i++) {
            robot.finishRun(cloud);
        }
    }

    /** The top screen that the start opens, then its cleanup record button; waits for every map to arrive. */
    private CleanupRecordActivity openFromTop() {
        Activity screen = Launcher.launchTo(AppTopActivity.class);
        // The record button is pressed only once the top screen holds the robot's current data;
        // idleUntil returns false if that never happens.
        assertTrue(Launcher.idleUntil(() -> RuloState.getInstance().getCurrentData() != null));
        Launcher.idle();
        screen.findViewById(R.id.cleanUpRecordArea).performClick();
        Activity next = Launcher.next();
        assertTrue(next instanceof CleanupRecordActivity);
        // The screen is returned only after its map download has finished, so the pagers already
        // hold every run.
        assertTrue(Launcher.idleUntil(this::mapsLoaded));
        Launcher.idle();
        return (CleanupRecordActivity) next;
    }

    private boolean mapsLoaded() {
        // null means no download has started yet, which must not count as loaded.
        AsyncTask<?, ?, ?> task = ((PanaRuloApplication) app).getMapDownloadTask();
        return task != null && task.getStatus() == AsyncTask.Status.FINISHED;
    }

    private static MapPagerFragment page(CleanupRecordActivity screen) {
        // The page on show is the adapter's item at the pager's current index.
        return (MapPagerFragment) screen.mapPagerAdapter.getItem(screen.mapViewPager.getCurrentItem());
    }

    private static Bitmap mapImage(View page) {
        return ((ZoomableImageView) page.findViewById(R.id.mapViewImg)).getPhotoBitmap();
    }

    private static String text(Activity screen, int id) {
        // Looking under the window's decor view finds views inside any fragment of the activity.
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String minutesLater(String date, int minutes) throws ParseException {
        // Times are parsed and written in UTC so the shift moves only the minutes, not the zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // minutes * 60000L is done in long arithmetic; for 5 minutes a time of 10:00:00 becomes
        // 10:05:00.
        return format.format(new Date(format.parse(date).getTime() + minutes * 60000L));
    }

    /** Each cell of the map, away from the charging stand's marker, in the colour of its code and dust. */
    private void assertShowsCells(Bitmap image, byte[] dust) {
        // The image is drawn at selectScale's scale per cell, so a width-by-height map is
        // width*scale by height*scale pixels.
        int scale = MapDataUtil.selectScale(robot.width, robot.height).scale;
        assertEquals(robot.width * scale, image.getWidth());
        assertEquals(robot.height * scale, image.getHeight());
        for (int y = 0; y < robot.height; y++) {
            for (int x = 0; x < robot.width; x++) {
                // Cells within 2 of the charger in both directions, a 5 by 5 square, are skipped
                // because its marker covers them.
                if (Math.abs(x - robot.chargerX) <= 2 && Math.abs(y - robot.chargerY) <= 2) {
                    continue;
                }
                // Cells are stored row by row, so cell (x, y) sits at y * width + x.
                int i = y * robot.width + x;
                // The pixel read is the middle of the cell's square: with scale 4, cell (3, 2) is
                // read at (14, 10).
                int pixel = image.getPixel(x * scale + scale / 2, y * scale + scale / 2);
                String at = "cell " + x + "," + y;
                if (robot.cells[i] == 7) {
                    assertEquals(at, WALL, pixel);
                } else if (dust[i] == 0) {
                    assertEquals(at, FLOOR, pixel);
                } else if (dust[i] == 3) {
                    assertEquals(at, DUST3, pixel);
                } else {
                    // Other dust levels only have to differ from floor and wall, not match a given
                    // colour.
                    assertNotEquals(at, FLOOR, pixel);
                    assertNotEquals(at, WALL, pixel);
                }
            }
        }
    }

    @Test
    public void theTopScreenOpensTheHistoryWithEachRunsMapDrawnFromItsCells() {
        // Three runs fill three map pages but one graph page.
        runs(3);
        CleanupRecordActivity screen = openFromTop();

        assertEquals(3, screen.mapPagerAdapter.getCount());
        assertEquals(1, screen.graphPagerAdapter.getCount());
        MapPagerFragment newest = page(screen);
        // The newest run is shown first; its sequence number 2 is its index in robot.runs.
        assertEquals(2, newest.getMapSeqNo());
        assertShowsCells(mapImage(newest.getView()), robot.runs.get(2).dust);
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.noHistoryMapInfoArea).getVisibility());
        // The date reads as two-digit month and day, each followed by its unit, then one character
        // in brackets.
        assertTrue(text(screen, R.id.dayTxt).matches("\\d\\d月\\d\\d日\\(.\\)"));
        assertEquals(app.getString(R.string.dialogTxtAuto), text(screen, R.id.cleaningModeTxt));
    }

    @Test
    public void aPushOfAFinishedRunOpensTheHistoryThroughTheStartScreens() {
        runs(2);
        // The service is created by Robolectric, so the message goes through the app's own
        // handling and notification.
        PanaFirebaseMessagingService service = Robolectric.setupService(PanaFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm").addData("push_id", "PUSH03")
                .addData("rulo_id", "R0001").addData("title", "Living room").addData("body", "Cleaning finished").build());
        Notification notification = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class))
                .getAllNotifications().get(0);
        // The notification's content intent starts the app as a tap on it would.
        Activity screen = Launcher.start(shadowOf(notification.contentIntent).getSavedIntent());
        // The start passes through up to six screens before the history; the loop stops at the
        // first CleanupRecordActivity.
        for (int i = 0; i < 6 && !(screen instanceof CleanupRecordActivity); i++) {
            screen = Launcher.next();
        }
        assertTrue(screen instanceof CleanupRecordActivity);
        assertTrue(Launcher.idleUntil(this::mapsLoaded));
        Launcher.idle();
        assertEquals(2, ((CleanupRecordActivity) screen).mapPagerAdapter.getCount());
    }

    @Test
    public void theSummaryTabShowsTheTotalMapWithItsRunCountAndTime() {
        // Status "1" before the runs makes all three part of the total map counted below.
        robot.totalMapEditStatus = "1";
        runs(3);
        for (CloudState.Run run : robot.runs) {
            run.seconds = 1800;
        }
        CleanupRecordActivity screen = openFromTop();

        screen.findViewById(R.id.summaryButtonArea).performClick();
        Launcher.idle();
        assertTrue(screen.historyFragment.isHidden());
        View summary = screen.summaryFragment.getView();
        assertTrue(summary.isShown());
        assertEquals("3回", text(summary, R.id.summaryCountTxt));
        // Three runs of 1800 s make 5400 s, shown as 90 minutes.
        assertEquals("90分", text(summary, R.id.summaryTimeTxt));
        assertEquals(app.getString(R.string.summaryClearButtonTxtChange), text(summary, R.id.summaryClearButtonTxt));
        byte[] total = new byte[robot.cells.length];
        for (int i = 0; i < total.length; i++) {
            // The total map adds the three runs' dust per cell and caps it at 15: dust 6, 7 and 5
            // give 15, not 18.
            total[i] = (byte) Math.min(15, robot.runs.get(0).dust[i] + robot.runs.get(1).dust[i] + robot.runs.get(2).dust[i]);
        }
        assertShowsCells(mapImage(summary), total);

        // Going back hides the summary fragment and shows the history fragment again.
        screen.findViewById(R.id.historyButtonArea).performClick();
        Launcher.idle();
        assertTrue(screen.summaryFragment.isHidden());
        assertTrue(screen.historyFragment.getView().isShown());
    }

    @Test
    public void arrowsAndGraphBarsPageThroughTheRuns() {
        // Twelve runs need two graph pages.
        runs(12);
        CleanupRecordActivity screen = openFromTop();
        assertEquals(12, screen.mapPagerAdapter.getCount());
        assertEquals(2, screen.graphPagerAdapter.getCount());
        String newest = text(screen, R.id.dayTxt);

        // The next arrow moves to the older run, sequence 10; the previous arrow brings back 11
        // and its date.
        screen.findViewById(R.id.mapNextArrowArea).performClick();
        Launcher.idle();
        assertEquals(10, page(screen).getMapSeqNo());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.mapPrevArrow).getVisibility());
        screen.findViewById(R.id.mapPrevArrowArea).performClick();
        Launcher.idle();
        assertEquals(11, page(screen).getMapSeqNo());
        assertEquals(newest, text(screen, R.id.dayTxt));

        // a finger on the fourth bar of the first graph page picks the fourth newest run
        View bars = screen.graphPagerAdapter.getItem(0).getView().findViewById(R.id.graphViewArea);
        // If the bar area is split into ten equal bars, 7/20 of its width is the middle of the
        // fourth bar.
        Launcher.touch(bars, bars.getWidth() * 7 / 20f, bars.getHeight() / 2f);
        // Pager item and sequence number add up to 11 here: item 3 is run 8, item 10 is run 1.
        assertEquals(3, screen.mapViewPager.getCurrentItem());
        assertEquals(8, page(screen).getMapSeqNo());

        // The graph's next arrow also moves the map pager, to item 10 (run 1).
        screen.findViewById(R.id.graphNextArrowArea).performClick();
        Launcher.idle();
        assertEquals(1, screen.graphViewPager.getCurrentItem());
        assertEquals(10, screen.mapViewPager.getCurrentItem());
        assertEquals(1, page(screen).getMapSeqNo());
    }

    /** Runs the main thread until it is idle; returns how far its clock moved on for the frames of the animations. */
    private static long played() {
        // The clock is Robolectric's, so the difference is the main-looper time the animations
        // took, not real time.
        long start = SystemClock.uptimeMillis();
        Launcher.idle();
        return SystemClock.uptimeMillis() - start;
    }

    @Test
    public void theTraceTabPlaysTheRunsPathAtTheSpeedItsMenuStores() {
        runs(1);
        CleanupRecordActivity screen = openFromTop();
        CloudState.Run run = robot.runs.get(0);

        screen.findViewById(R.id.traceButtonArea).performClick();
        // Opening the trace tab starts the playback; played() runs it to its end.
        long normal = played();
        View page = page(screen).getView();
        // the trace view shows the floor without the run's dust, and the playback places the robot's point
        assertShowsCells(mapImage(page), new byte[run.dust.length]);
        ViewGroup point = page.findViewById(R.id.ruloPointContainer);
        assertEquals(View.VISIBLE, point.getVisibility());
        assertEquals("the robot's point placed by the playback", 1, point.getChildCount());
        // At least 4000 ms at 30 points a second means 120 or more points were played.
        assertTrue("played at 30 points a second: " + normal + " ms", normal >= 4000);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.mapTypeSwitch).getVisibility());

        View map = page.findViewById(R.id.mapViewImg);
        Launcher.touch(map, map.getWidth() / 2f, map.getHeight() / 2f);
        // 400 ms of main-looper time let the tap's handling show the speed menu.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.speedMenu).getVisibility());
        assertFalse(screen.findViewById(R.id.playbackIcon).isEnabled());

        Bitmap before = mapImage(page);
        // Fast forward stores speed 600 and plays the trace again from the start.
        screen.findViewById(R.id.fast_forwardIcon).performClick();
        long fast = played();
        assertEquals(600, PreferenceStore.loadTrajectorySpeed(app));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.speedMenu).getVisibility());
        assertNotEquals(before, mapImage(page));
        assertEquals(View.VISIBLE, point.getVisibility());
        assertEquals(1, point.getChildCount());
        // Faster playback must finish in under a second of the looper's clock.
        assertTrue("played again at 600 points a second: " + fast + " ms", fast < 1000);

        // The dust tab draws the run's dust back onto the same page.
        screen.findViewById(R.id.dustButtonArea).performClick();
        Launcher.idle();
        assertShowsCells(mapImage(page), run.dust);
    }

    @Test
    public void theTotalMapSettingStartsANewTotalMapFromTheLatestRun() {
        robot.totalMapEditStatus = "1";
        runs(3);
        CleanupRecordActivity screen = openFromTop();
        // The expand button area shows because the robot's total map status is "1".
        assertEquals(View.VISIBLE, screen.findViewById(R.id.expandButtonArea).getVisibility());

        screen.findViewById(R.id.mapSettingButton).performClick();
        Dialog select = ShadowDialog.getLatestDialog();
        // The dialog's Text2 offers starting a new total map, with its picture already drawn.
        assertEquals(app.getString(R.string.summaryChangeTextChangeNewMap), text(select.getWindow().getDecorView(), R.id.Text2));
        assertNotNull(((ImageView) select.findViewById(R.id.newMapView)).getDrawable());
        select.findViewById(R.id.selectNewArea).performClick();
        select.findViewById(R.id.btnOk).performClick();
        // Waiting for totalMapSeq 2 and a finished download shows the server took the change and
        // the app reloaded the maps.
        assertTrue(Launcher.idleUntil(() -> robot.totalMapSeq == 2 && mapsLoaded()));
        Launcher.idle();

        assertFalse(select.isShowing());
        assertFalse(robot.runs.get(1).inTotalMap);
        // Only the latest run is left in the new total map, so the summary counts one run.
        assertTrue(robot.runs.get(2).inTotalMap);
        assertEquals(1, RuloState.getInstance().getCurrentData().getMapCount().intValue());
        assertEquals("1回", text(screen.summaryFragment.getView(), R.id.summaryCountTxt));
    }

    @Test
    public void theExpandSwitchTurnsTakingRunsIntoTheTotalMapOnAndOff() throws ParseException {
        robot.totalMapEditStatus = "1";
        // Runs 0 and 1 are made with status "1", run 2 with "0", so the switch starts off.
        runs(2);
        robot.totalMapEditStatus = "0";
        runs(1);
        CloudState.Run latest = robot.runs.get(2);
        // The latest run's end is moved 5 minutes later before the screen opens.
        latest.end = minutesLater(latest.end, 5);
        CleanupRecordActivity screen = openFromTop();
        Switch expand = screen.findViewById(R.id.expandSwitch);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.expandSwitchArea).getVisibility());
        assertFalse(expand.isChecked());

        expand.performClick();
        // A click must turn the robot's status to "1" and mark the latest run with target status
        // "1".
        assertTrue(Launcher.idleUntil(() -> "1".equals(robot.totalMapEditStatus) && mapsLoaded()));
        Launcher.idle();
        assertEquals("1", latest.totalTargetStatus);
        assertTrue(expand.isChecked());
        assertTrue(expand.isEnabled());

        expand.performClick();
        // A second click turns both back to "0" and unchecks the switch.
        assertTrue(Launcher.idleUntil(() -> "0".equals(robot.totalMapEditStatus) && mapsLoaded()));
        Launcher.idle();
        assertEquals("0", latest.totalTargetStatus);
        assertFalse(expand.isChecked());
    }

    @Test
    public void theUnderDialogAsksToKeepTheChangedMapAndYesTakesItIn() {
        robot.totalMapEditStatus = "1";
        runs(2);
        CleanupRecordActivity screen = openFromTop();
        View under = screen.findViewById(R.id.underDialogLayout);
        // With two runs in the total map the under dialog shows and the close button stays hidden
        // until it is answered.
        assertEquals(View.VISIBLE, under.getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.closeRecordActivityButton).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        screen.findViewById(R.id.underDialogYesButton).performClick();
        // Yes marks run 1 with target status "5" on the server and the maps are downloaded again.
        assertTrue(Launcher.idleUntil(() -> "5".equals(robot.runs.get(1).totalTargetStatus) && mapsLoaded()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Launcher.idle();
        // Once answered, the under dialog is gone, the close button shows and the page shows
        // AlwaysRoomArea.
        assertEquals(View.GONE, under.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.closeRecordActivityButton).getVisibility());
        assertEquals(View.VISIBLE, page(screen).getView().findViewById(R.id.AlwaysRoomArea).getVisibility());
    }

    @Test
    public void theHelpIconsShowTheirDialogsAndTheGuideLinkOpensTheMapGuide() throws InterruptedException {
        // the version data that names the guide's download, as the start saves it (StartupDataTask)
        Thread start = new Thread(() -> new VersionApi(app).fetchVersion().applyUpdateNotifications(app));
        // The fetch runs on its own thread and is joined, so ContentsInfo is saved before the
        // screen opens.
        start.start();
        start.join();
        assertNotNull(ContentsInfo.load(app));
        runs(1);
        CleanupRecordActivity screen = openFromTop();

        screen.findViewById(R.id.helpIcon).performClick();
        assertEquals(app.getString(R.string.dialogMapHelpSummary),
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.noticeTxt));
        // Tapping noticeLayout closes this help dialog before the next tab is opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.noticeLayout).performClick();

        screen.findViewById(R.id.summaryButtonArea).performClick();
        screen.findViewById(R.id.mapSummaryHelpIcon).performClick();
        Dialog summaryLegend = ShadowDialog.getLatestDialog();
        assertTrue(summaryLegend.isShowing());
        screen.findViewById(R.id.historyButtonArea).performClick();

        screen.findViewById(R.id.mapHelpIcon).performClick();
        Dialog legend = ShadowDialog.getLatestDialog();
        // The map legend is a different dialog from the summary legend.
        assertNotEquals(summaryLegend, legend);
        legend.findViewById(R.id.Description2_link_map_guide).performClick();
        // The guide link may open only after its file is ready, so the test waits for a started
        // activity.
        assertTrue(Launcher.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, guide.getAction());
        // The guide opens as a PDF viewed by another app, from a saved file path ending in ".pdf".
        assertEquals("application/pdf", guide.getType());
        assertTrue(PreferenceStore.getMapGuideFilePathRsf1000(app).endsWith(".pdf"));
    }

    @Test
    public void aRobotWithoutAMapShowsTheTotalMapTip() {
        // A robot with no cells has no map, so the screen shows its no-history area and the total
        // map tip dialog.
        robot.cells = null;
        CleanupRecordActivity screen = openFromTop();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.noHistoryMapInfoArea).getVisibility());
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertNotNull(tip.findViewById(R.id.Description3_link_map_guide));
    }

    @Test
    public void anErrorBalloonOnTheMapOpensItsHelpPageAndKeepsItsPlaceInTheSavedState() throws Exception {
        // An error status with a code and support URL puts one balloon on the run's map.
        robot.errorStatus = 1;
        robot.errorCode = "U12";
        robot.errorSupportUrl = CloudServer.BASE_URL + "pages/error_U12.html";
        runs(1);
        CleanupRecordActivity screen = openFromTop();
        ViewGroup points = page(screen).getView().findViewById(R.id.eventPointContainer);
        assertEquals(1, points.getChildCount());

        // the balloon takes no tap within 1.5 s of the phone's start, which the test's clock may not have passed yet
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
        points.getChildAt(0).findViewById(R.id.baloonImage).performClick();
        // The balloon starts ErrorWebViewActivity for a result, with the code, its URL and channel
        // 1.
        Intent help = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ErrorWebViewActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(Collections.singletonList("U12"), help.getStringArrayListExtra(ErrorWebViewActivity.EXTRA_IDS));
        assertEquals(Collections.singletonList(robot.errorSupportUrl), help.getStringArrayListExtra(ErrorWebViewActivity.EXTRA_URLS));
        assertEquals(1, help.getIntExtra(ErrorWebViewActivity.EXTRA_CHANNEL, -1));

        // the map's model as the robot's state file keeps it (Java serialization): its points keep their place
        AreaModel model = AreaModel.fromMapData(RuloState.getInstance().findLatestData());
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(saved)) {
            out.writeObject(model);
        }
        AreaModel restored = (AreaModel) new ObjectInputStream(new ByteArrayInputStream(saved.toByteArray())).readObject();
        PointF center = model.getAreas().get(0).getCenter();
        // A non-zero centre makes the comparison meaningful: a point left at zero by the round
        // trip would not pass.
        assertTrue(center.x != 0 || center.y != 0);
        assertEquals(center.toString(), restored.getAreas().get(0).getCenter().toString());
        assertEquals(model.getEventPoints().toString(), restored.getEventPoints().toString());
        assertEquals(model.getChargerPosition().toString(), restored.getChargerPosition().toString());
    }

    @Test
    public void closeLeavesTheHistoryForTheTopScreen() {
        runs(1);
        CleanupRecordActivity screen = openFromTop();
        // Closing finishes the screen with the vertical slide-out animation.
        screen.findViewById(R.id.closeRecordActivityButton).performClick();
        Launcher.idle();
        assertTrue(screen.isFinishing());
        assertEquals(R.anim.vertical_slide_out, shadowOf(screen).getPendingTransitionExitAnimationResourceId());
        // No activity is started, so the top screen beneath is shown again.
        assertEquals(null, shadowOf(app).peekNextStartedActivity());
    }
}
