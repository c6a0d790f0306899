/*
 * Checks WebViewActivity's handling of its extras, load errors and link clicks. page() starts the
 * screen with one content extra plus TITLE_EXTRA, checks the toolbar title and returns the
 * screen's WebView. Robolectric's WebView only records loads, so the tests read what was loaded
 * through its shadow and call the registered WebViewClient's callbacks by hand. The three tests
 * cover a failed load, text that is or is not a URL, and which links leave for the browser.
 */
package com.zennolor.GRS830.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zennolor.GRS830.Launcher;
import com.zennolor.GRS830.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cloud.CloudServer;

/** The in-app page screen: what it loads from its extras, its load error, and the links it hands to the browser. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private WebView page(String extra, String value) {
        Intent intent = new Intent(app, WebViewActivity.class).putExtra(extra, value)
                .putExtra(WebViewActivity.TITLE_EXTRA, "About this app");
        WebViewActivity screen = (WebViewActivity) Launcher.start(intent);
        assertEquals("About this app", Launcher.title(screen).toString());
        return screen.findViewById(R.id.webView);
    }

    @Test
    public void loadErrorShowsADialogThatClosesThePage() {
        CloudServer.start();
        String url = CloudServer.BASE_URL + "pages/screen_60.html";
        WebView webView = page(WebViewActivity.URL_EXTRA, url);
        // The WebView's context is the activity that hosts it, which is how the test reaches the
        // screen to check isFinishing() later.
        WebViewActivity screen = (WebViewActivity) webView.getContext();
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The callbacks are fired in the order a real failed load would fire them: start, error,
        // finish. The page ends up hidden once the finish arrives after an error.
        client.onPageStarted(webView, url, null);
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "unreachable", url);
        client.onPageFinished(webView, url);
        assertEquals(View.INVISIBLE, webView.getVisibility());
        String message = app.getString(R.string.msg_could_not_acquire);
        // The error dialog's positive button closes the whole screen, not just the dialog.
        Launcher.dialogWith(screen, message).findViewById(R.id.positiveButton).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void fileUrlsLoadAsPagesAndOtherTextAsHtml() {
        assertEquals("file:///android_asset/guide.html", shadowOf(page(WebViewActivity.URL_EXTRA, "file:///android_asset/guide.html")).getLastLoadedUrl());
        WebView html = page(WebViewActivity.URL_EXTRA, "<p>Guide</p>");
        assertNull(shadowOf(html).getLastLoadedUrl());
        assertEquals("<p>Guide</p>", shadowOf(html).getLastLoadDataWithBaseURL().data);
        assertEquals("<p>Notes</p>", shadowOf(page(WebViewActivity.CONTENTS_EXTRA, "<p>Notes</p>")).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void onlyThePolicyLinkOpensInTheBrowser() {
        WebView webView = page(WebViewActivity.CONTENTS_EXTRA, "<a href='x'>policy</a>");
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // For an ordinary page link the client returns false, so the WebView keeps the navigation
        // and no other activity starts.
        assertFalse(client.shouldOverrideUrlLoading(webView, CloudServer.BASE_URL + "pages/screen_680.html"));
        assertNull(shadowOf(app).peekNextStartedActivity());

        String policy = app.getString(R.string.google_analytics_policies_url);
        // Only the analytics-policy URL is taken over: it returns true and starts a VIEW intent
        // carrying that URL.
        assertTrue(client.shouldOverrideUrlLoading(webView, policy));
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertNotNull(browser);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(policy, browser.getDataString());
    }
}
