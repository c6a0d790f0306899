/*
 * Drives FCMPreTransitionActivity with tapped-push intents and checks which screen each push id
 * leads to. The setUp method leaves a logged-in user, the selected robot R0001 with one finished
 * run, and a saved token, and route() relies on all of it. route() starts the activity and waits
 * until it starts another activity. It then checks that this is AppTopActivity and takes out the
 * nested TRANSITION_INTENT extra. The tests then compare that target's component and extras with
 * what each push id should produce.
 */
package com.zennolor.GRS830.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.zennolor.GRS830.Launcher;
import com.zennolor.GRS830.activity.apptopmenu.AppTopActivity;
import com.zennolor.GRS830.activity.cleanuprecord.CleanupRecordActivity;
import com.zennolor.GRS830.activity.errormessage.ErrorWebViewActivity;
import com.zennolor.GRS830.activity.message.MessageWebViewActivity;
import com.zennolor.GRS830.activity.schedule.ScheduleSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import app.map.data.MapHistorySeqList;
import app.util.PreferenceStore;
import cloud.CloudServer;
import cloud.CloudState;
import rulo.state.RuloState;

/**
 * The routing of a tapped push by its push_id (FCMPreTransitionActivity, as the start hands the notification on):
 * the preparation each push needs, then the top screen with the push's own screen to open.
 */
@RunWith(RobolectricTestRunner.class)
public class FCMPreTransitionActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private CloudState.Robot robot;

    @Before
    public void setUp() {
        // The server is started before reset and state() is read, so the user and robot below are
        // added to the state that this test's requests will meet.
        CloudServer.start();
        CloudServer.reset();
        CloudState cloud = CloudServer.state();
        CloudState.User user = cloud.addUser("owner@example.com", "secret-01");
        robot = cloud.addRobot(user, "R0001", "Living room", "MC-RSF1000");
        // One finished run gives the robot a cleaning record, which the PUSH03 preparation then
        // loads.
        robot.finishRun(cloud);
        // The token comes from the cloud's own login, so the screen's cloud calls are accepted;
        // the expiry string lies far ahead, so it never lapses during a run.
        PreferenceStore.saveAccessToken(app, cloud.login(user), "Fri, 01-Jan-2038 00:00:00 GMT");
        // RuloState must already point at the same robot that route() names in rulo_id on every
        // push.
        RuloState.getInstance().setRuloId("R0001");
    }

    /** Hands a tapped push for the current robot to the screen and returns the intent that the top screen will open. */
    private Intent route(String pushId, String... pairs) {
        Intent push = new Intent(app, FCMPreTransitionActivity.class).putExtra("push_id", pushId).putExtra("rulo_id", "R0001");
        // The pairs are read as key, value, key, value. For example, ("error_code", "H05", "url",
        // u) adds two string extras. An odd count throws at pairs[i + 1].
        for (int i = 0; i < pairs.length; i += 2) {
            push.putExtra(pairs[i], pairs[i + 1]);
        }
        Launcher.start(push);
        // The push id is the failure message, so a push that never starts a screen names itself.
        assertTrue(pushId, Launcher.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        // getNextStartedActivity consumes the recorded start, so the next route() call inside the
        // same loop sees only its own push's start.
        Intent top = shadowOf(app).getNextStartedActivity();
        assertEquals(AppTopActivity.class.getName(), top.getComponent().getClassName());
        // The push's own screen is not started directly; it travels inside the top screen's intent
        // as a Parcelable extra, and the flag below marks it as coming from a push.
        Intent target = top.getParcelableExtra("TRANSITION_INTENT");
        assertTrue(target.getBooleanExtra("EXTRA_KEY_FROM_FCM", false));
        return target;
    }

    private static void assertScreen(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void eachPushIdOpensItsScreen() {
        // These push ids prepare nothing of their own, and their nested target is the top screen
        // itself.
        for (String id : Arrays.asList("PUSH01", "PUSH02", "PUSH30", "PUSH31", "PUSH41", "PUSH42", "PUSH77")) {
            assertScreen(AppTopActivity.class, route(id));
        }
        for (String id : Arrays.asList("PUSH21", "PUSH22", "PUSH23", "PUSH24")) {
            // Each error push carries one code and one URL, and the target receives each of them
            // as a one-element list.
            Intent help = route(id, "error_code", "H05", "url", CloudServer.BASE_URL + "pages/H05.html");
            assertScreen(ErrorWebViewActivity.class, help);
            assertEquals(Collections.singletonList("H05"), help.getStringArrayListExtra(ErrorWebViewActivity.EXTRA_IDS));
            assertEquals(Collections.singletonList(CloudServer.BASE_URL + "pages/H05.html"),
                    help.getStringArrayListExtra(ErrorWebViewActivity.EXTRA_URLS));
        }
        for (String id : Arrays.asList("PUSH32", "PUSH33", "PUSH34", "PUSH35", "PUSH36", "PUSH39", "PUSH40")) {
            // The notice fields map one to one onto the message screen's extras: notice_id to
            // EXTRA_ID, url to EXTRA_URL, notice_datetime to EXTRA_NOTIFY_DATE, body to
            // EXTRA_TITLE, and notice_id_branch to EXTRA_BRANCH_ID.
            Intent notice = route(id, "notice_id", "N7", "url", "u", "notice_datetime", "2024-05-01T10:00:00",
                    "body", "Filter", "notice_id_branch", "3");
            assertScreen(MessageWebViewActivity.class, notice);
            assertEquals(Arrays.asList("N7", "u", "2024-05-01T10:00:00", "Filter", "3"), Arrays.asList(
                    notice.getStringExtra(MessageWebViewActivity.EXTRA_ID), notice.getStringExtra(MessageWebViewActivity.EXTRA_URL),
                    notice.getStringExtra(MessageWebViewActivity.EXTRA_NOTIFY_DATE),
                    notice.getStringExtra(MessageWebViewActivity.EXTRA_TITLE),
                    notice.getStringExtra(MessageWebViewActivity.EXTRA_BRANCH_ID)));
        }
    }

    @Test
    public void cleaningRecordPushLoadsTheRecordsFirst() {
        Intent record = route("PUSH03");
        assertScreen(CleanupRecordActivity.class, record);
        MapHistorySeqList seqs = (MapHistorySeqList) record.getSerializableExtra("EXTRA_KEY_MAP_INFO_SEQ_NUMBERS");
        // The sequence list handed to the record screen is built during the push's preparation
        // from the robot's records.
        assertEquals(Arrays.asList(-1, 0), seqs.getSeqList());
        assertNotNull(RuloState.getInstance().getCurrentData());
    }

    @Test
    public void schedulePushLoadsTheMapFirst() {
        // Current data is cleared first, so the non-null check afterwards can only pass if the
        // PUSH12 route loaded the map itself.
        RuloState.getInstance().setCurrentData(null);
        assertScreen(ScheduleSettingActivity.class, route("PUSH12"));
        assertNotNull(RuloState.getInstance().getCurrentData());
    }
}
