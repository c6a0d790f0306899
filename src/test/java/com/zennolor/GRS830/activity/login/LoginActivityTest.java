/*
 * Reaches the login screen through the real start-up path. A stored token the server does not know
 * makes the start-up checks open the non-login top, and its Login button opens LoginActivity.
 * typeAndLogIn fills both fields, taps Login, and waits for either a started screen or a visible
 * error. logIn wraps it for the valid user and returns the started intent. Each branch is chosen
 * beforehand by flags set on the user record (terms version, levelUp, withdrawn) or on the server
 * (maintenance URL).
 */
package com.zennolor.GRS830.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.zennolor.GRS830.Launcher;
import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.AppExitConfirmationActivity;
import com.zennolor.GRS830.activity.ServerMaintenanceActivity;
import com.zennolor.GRS830.activity.SplashScreenActivity;
import com.zennolor.GRS830.activity.StartupProcessingActivity;
import com.zennolor.GRS830.activity.WebViewActivity;
import com.zennolor.GRS830.activity.apptopmenu.AppTopActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import app.model.TermsStatus;
import app.util.PreferenceStore;
import cloud.CloudServer;
import cloud.CloudState;

/**
 * The account screens as a signed-out user meets them: the start finds no valid login and opens the non-login top,
 * from which the user logs in (then the terms, the promotion, the withdrawn-account and maintenance branches).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private CloudState cloud;
    private CloudState.User user;

    @Before
    public void setUp() {
        // Every test starts from a reset server holding one user and one robot.
        CloudServer.start();
        CloudServer.reset();
        cloud = CloudServer.state();
        user = cloud.addUser("owner@example.com", "secret-01");
        cloud.addRobot(user, "R0001", "Living room", "MC-RSF1000");
    }

    /** Starts the app with a login the server no longer knows: the start-up checks open the non-login top. */
    private NonLoginTopActivity nonLoginTop() {
        // With both flags set, the launch runs the start-up checks, as the assertion below
        // confirms.
        PreferenceStore.setFirstBootFlag(app, true);
        PreferenceStore.setLoginConfirmFlag(app, true);
        // The server holds no session for "expired", so the check fails and the start-up sends the
        // user to the non-login top.
        PreferenceStore.saveAccessToken(app, "expired", "Fri, 01-Jan-2038 00:00:00 GMT");
        Launcher.launch();
        assertTrue(Launcher.next() instanceof StartupProcessingActivity);
        // The start-up checks answer asynchronously, so the test idles until they start the next
        // screen.
        assertTrue(Launcher.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        return (NonLoginTopActivity) Launcher.next();
    }

    private LoginActivity loginScreen() {
        nonLoginTop().findViewById(R.id.onLogin).performClick();
        return (LoginActivity) Launcher.next();
    }

    /** Types the ID and the password and taps Login; returns the error text the screen shows (empty when none). */
    private String typeAndLogIn(LoginActivity login, String id, String password) {
        ((EditText) login.findViewById(R.id.etLoginID)).setText(id);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        TextView error = login.findViewById(R.id.tvAuthError);
        // Waits for whichever comes first: a started screen on success or a branch, or the error
        // text on a failed check. The returned flag is ignored because callers assert on the text
        // instead.
        Launcher.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null || error.getVisibility() == View.VISIBLE);
        // Errors for the ID and the password share one TextView, joined by a newline, as the
        // validation test expects.
        return error.getVisibility() == View.VISIBLE ? error.getText().toString() : "";
    }

    /** Logs in as the user and returns the intent of the screen that opens. */
    private Intent logIn() {
        // The empty string means neither local validation nor the server showed an error.
        assertEquals("", typeAndLogIn(loginScreen(), user.id, user.password));
        // Peeking leaves the started intent in place, so callers can still open that screen
        // afterwards.
        return shadowOf(app).peekNextStartedActivity();
    }

    private void assertOpens(Class<?> screen, Intent intent) {
        // Compares only the class name, because the intent is just peeked and no activity is built
        // from it here.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void nonLoginTopOpensRegistrationAndTheAppIntroduction() {
        NonLoginTopActivity top = nonLoginTop();
        top.findViewById(R.id.onUserRegister).performClick();
        // getNextStartedActivity takes the browser intent off the queue, so it does not sit in
        // front of the screen the next click starts.
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(app.getString(R.string.setting_cp_new_member_registration_url), browser.getDataString());

        top.findViewById(R.id.onAppIntroduction).performClick();
        WebViewActivity page = (WebViewActivity) Launcher.next();
        assertEquals(app.getString(R.string.btnAppIntroduction), Launcher.title(page).toString());
        WebView webView = page.findViewById(R.id.webView);
        // The app-introduction page is built on the server base URL.
        assertEquals(CloudServer.BASE_URL + "pages/screen_60.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void agreedUserLogsInRegistersPushAndGoesToTheTop() {
        assertOpens(AppTopActivity.class, logIn());
        // A successful login stores the user id, sets the login-confirm flag, saves the agreed
        // terms version, and keeps a token the server holds a session for. It also registers the
        // Firebase token under the stored notification term id.
        assertEquals(user.id, PreferenceStore.loadUserId(app));
        assertTrue(PreferenceStore.getLoginConfirmFlag(app));
        assertEquals("1", TermsStatus.load(app).tosAgreedVersion);
        assertTrue(cloud.hasSession(PreferenceStore.loadAccessToken(app)));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), cloud.pushToken(PreferenceStore.loadNotificationTermId(app)));
    }

    @Test
    public void idAndPasswordAreCheckedAgainstTheirPatterns() {
        LoginActivity login = loginScreen();
        // Empty fields give the two "required" messages, one for each field.
        assertEquals(app.getString(R.string.messageLoginIDRequiredValidError) + "\n"
                + app.getString(R.string.messagePasswordRequiredValidError), typeAndLogIn(login, "", ""));
        // The space in the ID and the '!' in the password fall outside the allowed patterns.
        assertEquals(app.getString(R.string.messageLoginIDValidError) + "\n"
                + app.getString(R.string.messagePasswordValidError), typeAndLogIn(login, "owner example.com", "secret!01"));
        // A 129-character ID and a 17-character password are over the limits. The lengths 128 and
        // 16 pass, as the last case shows.
        assertEquals(app.getString(R.string.messageLoginIDMaxValidError) + "\n"
                + app.getString(R.string.messagePasswordMaxValidError), typeAndLogIn(login, repeat('a', 129), repeat('p', 17)));
        // None of the three invalid inputs reaches the server, so no screen has started.
        assertNull(shadowOf(app).peekNextStartedActivity());

        // Every character the patterns allow, at the longest lengths, goes to the server, which knows no such user.
        String id = "aZ09-_@." + repeat('x', 120);
        // The ID is 8 + 120 = 128 characters and the password 7 + 9 = 16, exactly the maxima.
        // Local checks pass, and the message shown is the server's reply.
        assertEquals("The ID or the password is wrong.", typeAndLogIn(login, id, "aZ09._-" + repeat('y', 9)));
    }

    private static String repeat(char c, int n) {
        // new char[n] is filled with '\0', and replace turns each of those into c; n = 0 gives the
        // empty string.
        return new String(new char[n]).replace('\0', c);
    }

    @Test
    public void forgottenPasswordOpensItsPage() {
        loginScreen().findViewById(R.id.btnForgetPassword).performClick();
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(app.getString(R.string.setting_cp_password_reminder_url), browser.getDataString());
    }

    @Test
    public void levelUpShowsThePromotion() {
        // levelUp on the user record makes login open PromotionConfirmActivity.
        user.levelUp = true;
        logIn();
        PromotionConfirmActivity promotion = (PromotionConfirmActivity) Launcher.next();
        promotion.findViewById(R.id.btn_promotion).performClick();
        // The promotion button opens the member-info update page in a browser, and the relogin
        // button finishes the screen.
        assertEquals(app.getString(R.string.setting_cp_member_info_update_url), shadowOf(app).getNextStartedActivity().getDataString());
        promotion.findViewById(R.id.btn_relogin).performClick();
        assertTrue(promotion.isFinishing());
    }

    /** Has the terms page follow one of its links, as the user's tap on it does. */
    private void tapPageLink(LoginTermsActivity terms, String url) {
        // Calls the page's WebViewClient directly; a true result means the client handled the URL
        // itself rather than letting the WebView load it.
        assertTrue(shadowOf(terms.webView).getWebViewClient().shouldOverrideUrlLoading(terms.webView, url));
    }

    @Test
    public void newUserAgreesToTheTermsAndGoesToTheTop() {
        // A null agreed version makes login open the terms screen instead of the top.
        user.tosAgreedVersion = null;
        assertOpens(LoginTermsActivity.class, logIn());
        LoginTermsActivity terms = (LoginTermsActivity) Launcher.next();
        assertEquals(CloudServer.BASE_URL + "pages/screen_30.html", shadowOf(terms.webView).getLastLoadedUrl());

        tapPageLink(terms, "native://okButton");
        assertEquals(CloudServer.BASE_URL + "pages/screen_31.html", shadowOf(terms.webView).getLastLoadedUrl());
        tapPageLink(terms, "native://okButton2");
        assertTrue(Launcher.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        assertOpens(AppTopActivity.class, shadowOf(app).getNextStartedActivity());
        // The server stores its own current terms version as the one the user agreed to.
        assertEquals(cloud.tosVersion, user.tosAgreedVersion);
    }

    @Test
    public void declinedTermsOfferToExitTheApp() {
        user.tosAgreedVersion = null;
        logIn();
        LoginTermsActivity terms = (LoginTermsActivity) Launcher.next();
        // Declining on the second page opens the exit confirmation and records no agreement.
        tapPageLink(terms, "native://ngButton2");
        AppExitConfirmationActivity exit = (AppExitConfirmationActivity) Launcher.next();
        assertNull(user.tosAgreedVersion);

        // Yes goes back through the splash screen, which finishes at once, and the process is
        // killed.
        exit.findViewById(R.id.buttonYes).performClick();
        Activity splash = Launcher.next();
        assertTrue(splash instanceof SplashScreenActivity && splash.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void withdrawnAccountEndsTheApp() {
        // For a withdrawn account, login opens the withdrawal message and clears the first-boot
        // flag.
        user.withdrawn = true;
        assertOpens(WithdrawalMessageActivity.class, logIn());
        assertFalse(PreferenceStore.getFirstBootFlag(app));
        // End on the withdrawal message finishes the next screen and kills the process.
        Launcher.next().findViewById(R.id.btn_end).performClick();
        assertTrue(Launcher.next().isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void maintenanceAtLoginShowsItsPageUntilEnd() {
        LoginActivity login = loginScreen();
        // The maintenance URL is set only once the login screen is open, so the start-up checks
        // have already passed and maintenance is met at the login request.
        cloud.maintenanceUrl = CloudServer.BASE_URL + "pages/maintenance.html";
        assertEquals("", typeAndLogIn(login, user.id, user.password));
        ServerMaintenanceActivity maintenance = (ServerMaintenanceActivity) Launcher.next();
        WebView page = maintenance.findViewById(R.id.maintenanceInfo);
        assertEquals(cloud.maintenanceUrl, shadowOf(page).getLastLoadedUrl());
        View end = maintenance.findViewById(R.id.buttonEnd);
        // End stays disabled until the maintenance page finishes loading.
        assertFalse(end.isEnabled());

        // Fires the page-loaded callbacks, after which the page is visible. Back is consumed
        // without finishing the screen, and End can be tapped.
        shadowOf(page).performSuccessfulPageLoadClientCallbacks();
        assertEquals(View.VISIBLE, page.getVisibility());
        assertTrue(maintenance.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(maintenance.isFinishing());
        shadowOf(app).clearNextStartedActivities(); // only what End starts
        end.performClick();
        Activity splash = Launcher.next();
        // End restarts through the splash screen, which finishes itself.
        assertTrue(splash instanceof SplashScreenActivity && splash.isFinishing());
    }
}
