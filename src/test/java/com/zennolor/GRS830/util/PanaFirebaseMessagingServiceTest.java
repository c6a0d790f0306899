/*
 * Robolectric tests that feed data pushes to PanaFirebaseMessagingService and follow what the app
 * does with them. setUp starts the in-process CloudServer, resets its state, adds one user with
 * two robots and stores a first-boot flag, a login-confirm flag and an access token, so the start
 * sequence runs as for a signed-in user. receive builds a RemoteMessage from key/value pairs and
 * hands it to a new service instance, and notifications reads what the shadowed
 * NotificationManager holds. The tests check that a push with title and body becomes a
 * notification whose tap passes through the start screens to the screen the payload names, and
 * that pushes without them raise no notification and reach ChangeNotifier listeners instead.
 */
package com.zennolor.GRS830.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.zennolor.GRS830.Launcher;
import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.FCMPreTransitionActivity;
import com.zennolor.GRS830.activity.SplashScreenActivity;
import com.zennolor.GRS830.activity.StartupProcessingActivity;
import com.zennolor.GRS830.activity.apptopmenu.AppTopActivity;
import com.zennolor.GRS830.activity.message.MessageWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.exception.ChangeListener;
import app.exception.ChangeNotifier;
import app.util.PreferenceStore;
import cloud.CloudServer;
import cloud.CloudState;

/**
 * A push as the messaging service receives it: its notification, and the tap on it that runs the start and hands the
 * payload on to the screen it names.
 */
@RunWith(RobolectricTestRunner.class)
public class PanaFirebaseMessagingServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private CloudState cloud;
    private CloudState.User user;

    @Before
    public void setUp() {
        // start returns at once when the server already listens, so only reset gives each test an
        // empty state; the state must be read after reset because reset replaces the object that
        // state() returns.
        CloudServer.start();
        CloudServer.reset();
        cloud = CloudServer.state();
        user = cloud.addUser("owner@example.com", "secret-01");
        cloud.addRobot(user, "R0001", "Living room", "MC-RSF1000");
        cloud.addRobot(user, "R0002", "Bedroom", "MC-RSF1000");
        PreferenceStore.setFirstBootFlag(app, true);
        PreferenceStore.setLoginConfirmFlag(app, true);
        // The token comes from cloud.login, the same call the server's login route uses to open a
        // session, so the server can find this user from the stored token.
        PreferenceStore.saveAccessToken(app, cloud.login(user), "Fri, 01-Jan-2038 00:00:00 GMT");
    }

    private static void receive(String... pairs) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("sender@fcm.googleapis.com");
        // Pairs are read two at a time as key then value; an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < pairs.length; i += 2) {
            message.addData(pairs[i], pairs[i + 1]);
        }
        // setupService creates a new service and runs its onCreate, so each push meets a freshly
        // created service.
        Robolectric.setupService(PanaFirebaseMessagingService.class).onMessageReceived(message.build());
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void tappedNoticeOpensItsMessageForItsRobotThroughTheStart() throws Exception {
        // The notice is added to the user's messages so the message screen can find it; branch 2
        // matches the push's notice_id_branch of "2".
        CloudState.Message notice = new CloudState.Message();
        notice.noticeId = "N0100";
        notice.title = "Replace the filter";
        notice.datetime = "2024-05-01T10:00:00";
        notice.branch = 2;
        user.messages.add(notice);

        receive("push_id", "PUSH33", "title", "Robot Cleaner", "body", notice.title, "rulo_id", "R0002",
                "notice_id", notice.noticeId, "notice_datetime", notice.datetime, "notice_id_branch", "2",
                "url", CloudServer.BASE_URL + "pages/notice_N0100.html");
        // The push has a title and a body, so exactly one notification is expected, and it is the
        // first one.
        Notification notification = notifications().get(0);
        assertEquals(PanaFirebaseMessagingService.channelId, notification.getChannelId());
        assertTrue(app.getSystemService(NotificationManager.class).getNotificationChannel(notification.getChannelId()) != null);
        assertEquals("Robot Cleaner", shadowOf(notification).getContentTitle().toString());
        assertTrue("targetSdk 31+ needs a mutability flag", shadowOf(notification.contentIntent).isImmutable());

        notification.contentIntent.send();
        // The tap's PendingIntent has to carry push_id from the payload through to the first
        // screen it starts.
        SplashScreenActivity splash = (SplashScreenActivity) Launcher.next();
        assertEquals("PUSH33", splash.getIntent().getStringExtra("push_id"));
        assertTrue(Launcher.next() instanceof StartupProcessingActivity);
        // The screen after the start sequence is only checked once a started activity is pending.
        assertTrue(Launcher.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        assertTrue(Launcher.next() instanceof FCMPreTransitionActivity);
        assertTrue(Launcher.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent top = shadowOf(app).getNextStartedActivity();
        assertEquals(AppTopActivity.class.getName(), top.getComponent().getClassName());
        // The push's rulo_id becomes the selected robot both on the server and in the app's
        // preferences.
        assertEquals("R0002", user.selectedRobotId);
        assertEquals("R0002", PreferenceStore.loadSelectedRuloId(app));

        assertTrue(Launcher.start(top) instanceof AppTopActivity);
        MessageWebViewActivity message = (MessageWebViewActivity) Launcher.next();
        // The server marks the notice read once the message screen asks for it, so the test waits
        // for that before checking the views.
        assertTrue(Launcher.idleUntil(() -> notice.read));
        assertEquals("2024/05/01\n" + notice.title, ((TextView) message.findViewById(R.id.tvContentsTitle)).getText().toString());
        assertEquals(CloudServer.BASE_URL + "pages/notice_N0100.html",
                shadowOf((WebView) message.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void silentPushesOnlyNotifyTheListeners() {
        List<Object> received = new ArrayList<>();
        ChangeListener listener = (type, value) -> received.add(value);
        ChangeNotifier.addListener(listener);
        try {
            // One push with send_type data and one with a notice_id but no title or body; neither
            // should post a notification.
            receive("push_id", "PUSH01", "send_type", "data", "rulo_id", "R0001");
            receive("push_id", "PUSH40", "rulo_id", "R0001", "notice_id", "N0001");
        } finally {
            ChangeNotifier.removeListener(listener);
        }
        assertEquals(0, notifications().size());
        // Each push delivers one value to the listener, in the order the pushes were received.
        assertEquals(2, received.size());
        assertEquals("PUSH40", ((Map<?, ?>) received.get(1)).get("push_id"));
    }

    @Test
    public void tapOnANoticeOfARemovedRobotOpensTheTopScreen() throws Exception {
        // R0009 is not one of the user's robots, so the tap cannot select it.
        receive("push_id", "PUSH01", "title", "Robot Cleaner", "body", "Cleaning finished", "rulo_id", "R0009");
        PendingIntent tap = notifications().get(0).contentIntent;
        tap.send();
        // The first two started screens are skipped; in the first test these are the splash and
        // the startup processing screens.
        Launcher.next();
        Launcher.next();
        assertTrue(Launcher.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        assertEquals(AppTopActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
