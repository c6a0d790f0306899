/*
 * Robolectric tests of the notice screens, run against the CloudServer state that each test seeds.
 * setUp resets the server, adds a user with one robot and stores that user's access token, so the
 * screens open already signed in. Each test then adds messages with notice() before messages()
 * opens the list. The tests check the split into important and other lists, that opening a detail
 * marks only that notice read on the server, that a tel link in the detail is handed to a dialer,
 * and that a push notice without its id leads back to the top screen.
 */
package com.zennolor.GRS830.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zennolor.GRS830.Launcher;
import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.apptopmenu.AppTopActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.PreferenceStore;
import cloud.CloudServer;
import cloud.CloudState;

/** The notices: the list from the top screen's menu, a notice's detail (read on the server), and a push's notice page. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private CloudState.User user;

    @Before
    public void setUp() {
        CloudServer.start();
        // Reset follows start so each test begins from an emptied server state, whatever an
        // earlier test added.
        CloudServer.reset();
        CloudState cloud = CloudServer.state();
        user = cloud.addUser("owner@example.com", "secret-01");
        cloud.addRobot(user, "R0001", "Living room", "MC-RSF1000");
        // Storing the login's token lets the screens call the server as this user without going
        // through sign-in.
        PreferenceStore.saveAccessToken(app, cloud.login(user), "Fri, 01-Jan-2038 00:00:00 GMT");
    }

    private CloudState.Message notice(String id, String importance, String text) {
        CloudState.Message message = new CloudState.Message();
        message.noticeId = id;
        message.title = "Notice " + id;
        message.importance = importance;
        message.text = text;
        // The day digit is the number of notices already stored plus one, so N1 gets day 1 and N2
        // day 2, which is why the detail title below ends its date in 02. The single digit keeps
        // this pattern valid for at most nine notices per test.
        message.datetime = "2024-05-0" + (user.messages.size() + 1) + "T09:00:00";
        user.messages.add(message);
        return message;
    }

    private MessageActivity messages() {
        MessageActivity screen = (MessageActivity) Launcher.start(new Intent(app, MessageActivity.class));
        // The list fragment appears after the activity starts, so the test waits for its tag, then
        // idles once more so pending list work settles before the adapters are read.
        assertTrue(Launcher.idleUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("MessageListFragment") != null));
        Launcher.idle();
        return screen;
    }

    @Test
    public void importantAndOtherNoticesListAndADetailIsReadOnTheServer() {
        // Importance "1" puts a notice in the important list and "0" puts it in the other list, as
        // the two counts of one below check.
        CloudState.Message important = notice("N1", "1", "<p>Recall</p>");
        CloudState.Message other = notice("N2", "0", "<p>Tips: <a href='tel:0120000000'>call</a></p>");
        MessageActivity screen = messages();
        ListView importantList = screen.findViewById(R.id.lvImportant);
        ListView otherList = screen.findViewById(R.id.lvNotification);
        assertEquals(1, importantList.getAdapter().getCount());
        assertEquals(1, otherList.getAdapter().getCount());

        // Clicking the row opens its detail; the read flag is polled on the server state because
        // it is set only after the click has been handled.
        otherList.performItemClick(otherList.getAdapter().getView(0, null, otherList), 0, 0);
        assertTrue(Launcher.idleUntil(() -> other.read));
        // Only the opened notice is marked read; the important one is left unread.
        assertFalse(important.read);
        assertEquals(app.getString(R.string.notificationDetail), Launcher.title(screen).toString());
        assertEquals("2024/05/02\nNotice N2", ((TextView) screen.findViewById(R.id.tvContentsTitle)).getText().toString());
        WebView detail = screen.findViewById(R.id.messageWebView);
        // The detail loads the notice's HTML unchanged, as data with a base URL.
        assertEquals(other.text, shadowOf(detail).getLastLoadDataWithBaseURL().data);
        // A dialer is registered for the dial intent so that the detail's link handling has an
        // activity to start.
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.example.dialer";
        dialer.activityInfo.name = "Dialer";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:0120000000")), dialer);
        // True means the WebView client takes the tel link itself and starts a dial intent instead
        // of loading the link in the page.
        assertTrue(shadowOf(detail).getWebViewClient().shouldOverrideUrlLoading(detail, "tel:0120000000"));
        assertEquals(Intent.ACTION_DIAL, shadowOf(app).getNextStartedActivity().getAction());

        // Back from a detail returns to the list inside the same activity, restoring the list
        // title instead of finishing.
        screen.onBackPressed();
        Launcher.idle();
        assertEquals(app.getString(R.string.notification), Launcher.title(screen).toString());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void noNoticesShowsItsText() {
        MessageActivity screen = messages();
        // With no notices the empty text shows and the important area is removed from the layout.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txNoMessage).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ImportantArea).getVisibility());
    }

    @Test
    public void pushNoticeWithoutItsIdGoesBackToTheTop() {
        // The push extra is set but no notice id is given, the case the page answers with its
        // no-notice dialog.
        MessageWebViewActivity page = (MessageWebViewActivity) Launcher.start(new Intent(app, MessageWebViewActivity.class)
                .putExtra("EXTRA_KEY_FROM_FCM", true));
        // Confirming that dialog starts the top screen and finishes the page.
        Launcher.dialogWith(page, app.getString(R.string.noNotification)).findViewById(R.id.positiveButton).performClick();
        assertEquals(AppTopActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
