/*
 * Shows the terms-of-use agreement in a WebView and reacts to native-scheme links in the page.
 * onCreate loads the LoginTerms content URL, and LoginTermsWebViewClient passes URL loads to
 * handleWebViewAction, which maps the link host to an action. okButton loads the second terms
 * page, okButton2 runs PreInitializeTask, and either ng button opens the stop-service or
 * exit-confirmation screen. receivedError is shared with the client so that a failed page stays
 * hidden, and onAgreementSent clears the task and opens the top screen.
 */
package com.zennolor.GRS830.activity.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.AppExitConfirmationActivity;
import com.zennolor.GRS830.activity.BaseActivity;
import com.zennolor.GRS830.activity.apptopmenu.AppTopActivity;
import com.zennolor.GRS830.activity.stopservice.StopServiceActivity;

import app.ui.dialog.MessageDialog;
import app.model.ContentsInfo;
import model.PreInitializeTask;
import app.model.ScreenContent;
import app.model.ScreenId;
import app.model.TermsStatus;
import app.util.AppLogger;

/**
 * 画面タイトル:同意画面
 */
public class LoginTermsActivity extends BaseActivity {

    private static final String TAG = LoginTermsActivity.class.getSimpleName();

    /**
     * Package-visible because the WebView client and the retry listener read and write it.
     */
    WebView webView;
    /**
     * The client sets this on load and SSL errors and resets it on each page start. A true value
     * keeps the page hidden when loading finishes.
     */
    boolean receivedError;

    private void openTermsPage() {
        ContentsInfo contentsInfo = ContentsInfo.load(this);
        // With no LoginTerms2 content registered, the link is consumed but nothing changes, not
        // even the title.
        ScreenContent screenContent = contentsInfo.findContent(ScreenId.LoginTerms2);
        if (screenContent != null) {
            setToolBarTitle(getString(R.string.menuTerms2));
            webView.loadUrl(screenContent.url);
        }
    }

    private void handleStopOrExit() {
        TermsStatus termsStatus = TermsStatus.load(this);
        // A user who has agreed to some terms version goes to the stop-service screen; one who
        // never agreed gets the exit confirmation. This screen stays open in both cases.
        String ownerTosAgreedVersion = termsStatus.tosAgreedVersion;
        final Intent intent;
        if (ownerTosAgreedVersion != null && !ownerTosAgreedVersion.isEmpty()) {
            intent = new Intent(this, StopServiceActivity.class);
        } else {
            intent = new Intent(this, AppExitConfirmationActivity.class);
        }
        startActivity(intent);
    }

    final boolean handleWebViewAction(String urlString) {
        AppLogger.logVerbose(TAG, "onWebViewAction START");
        boolean handled = false;
        Uri uri = Uri.parse(urlString);
        if (uri.getScheme().equals("native")) {
            switch (uri.getHost()) {
                case "okButton2":
                    sendUserData();
                    handled = true;
                    break;
                case "okButton":
                    openTermsPage();
                    handled = true;
                    break;
                case "ngButton":
                case "ngButton2":
                    handleStopOrExit();
                    handled = true;
                    break;
            }
        }
        AppLogger.logVerbose(TAG, "onWebViewAction END BlockDefaultAction: " + handled);
        return handled;
    }

    private void sendUserData() {

        AppLogger.logVerbose(TAG, "sendUserData START");
        // The agreement is sent by PreInitializeTask, started through executeTask with this
        // activity.
        executeTask(new PreInitializeTask(this));
        AppLogger.logVerbose(TAG, "sendUserData END");
    }

    /**
     * 利用規約同意送信後、ＴＯＰ画面へ遷移
     */
    public void onAgreementSent() {
        Intent intent = new Intent(this, AppTopActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // The flags already clear the task; finish also ends this screen directly.
        finish();
    }

    /**
     * Called by LoginTermsWebViewClient on load and SSL errors. Its confirm button reloads the
     * WebView's current URL through LoginTermsRetryListener.
     */
    final void showNetworkErrorDialog() {
        MessageDialog messageDialog = new MessageDialog(this);
        messageDialog.setTitle(getString(R.string.error_dialog_title));
        messageDialog.setMessage(getString(R.string.msg_network_connection_required));
        messageDialog.setPositiveButtonWithListener(getString(R.string.btnConfirm), new LoginTermsRetryListener(this, messageDialog));
        messageDialog.show();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login_terms;
    }

    @Override
    public int getCustomActionBarLayoutResId() {
        return R.layout.toolbar_with_title_area;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onCreate START");
        super.onCreate(savedInstanceState);

        // The toolbar back button is hidden on this screen.
        setBackButtonVisible(false);

        webView = (WebView) findViewById(R.id.webView);

        ContentsInfo contentsInfo = ContentsInfo.load(this);
        ScreenContent screenContent = contentsInfo.findContent(ScreenId.LoginTerms);

        // The client is attached before loadUrl so that the first page's start, finish and errors
        // are all reported.
        webView.setWebViewClient(new LoginTermsWebViewClient(this));
        webView.getSettings().setJavaScriptEnabled(true);
        // Passing true also clears disk cache files, so the terms are fetched again each time the
        // screen is created.
        webView.clearCache(true);
        if (screenContent != null) {
            webView.loadUrl(screenContent.url);
        }

        WebSettings webSettings = webView.getSettings();
        // A fixed text zoom of 100 keeps the page at its own size regardless of the system font
        // setting.
        webSettings.setTextZoom(100);

        AppLogger.logVerbose(TAG, "onCreate END");
    }
}
