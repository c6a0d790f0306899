/*
 * Each onResume shows progress and then either starts StartupDataTask or, once that task has set
 * firstLaunch, calls sendTopMenu to route onward. Network failures (socket errors, a timeout
 * wrapped as the cause, unknown host) re-enter the same choice, so startup retries until data
 * arrives. Any other request error closes the screen. onCreate records whether the launch came
 * from a notification, and that enables the hand-off to FCMPreTransitionActivity.
 */
package com.zennolor.GRS830.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.model.ContentsInfo;
import app.model.TermsStatus;
import app.ui.dialog.MessageDialog;
import app.util.AppLogger;
import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.apptopmenu.AppTopActivity;
import com.zennolor.GRS830.activity.login.NonLoginTopActivity;
import com.zennolor.GRS830.activity.login.WelcomeActivity;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Startup step after the splash screen. It fetches startup data, then routes by its outcome: first
 * boot to WelcomeActivity, login not confirmed to NonLoginTopActivity, signed in to AppTopActivity.
 */
public class StartupProcessingActivity extends BaseActivity {
    static final String TAG = StartupProcessingActivity.class.getSimpleName();
    /**
     * False until StartupDataTask has loaded the start-up data and set it true: while false, onResume and network
     * errors run fetchData; once true, they go to sendTopMenu.
     */
    boolean firstLaunch = false;
    /** Set by StartupDataTask on first boot: sendTopMenu opens WelcomeActivity. */
    boolean dataFetchFlag = false;
    /** Set by StartupDataTask while the login is not confirmed: sendTopMenu opens NonLoginTopActivity. */
    boolean updateCheckedFlag = false;
    /**
     * Only read by sendTopMenu, where it must be true, with firstLaunch and fromNotification, to
     * forward to FCMPreTransitionActivity.
     */
    boolean dialogShownFlag = false;

    TermsStatus configLoader;

    ContentsInfo versionInfo;

    /**
     * True when the launch intent has a non-empty push_id.
     */
    boolean fromNotification = false;

    private void fetchData() {
        AppLogger.logVerbose(TAG, "getData START");

        executeTask(new StartupDataTask(this, this, false));

        AppLogger.logVerbose(TAG, "getData END");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_startup_processing;
    }

    /**
     * Opens NonLoginTopActivity as the root of a cleared task and finishes this screen.
     */
    final void openNonLoginTop() {
        Intent intent = new Intent(this, NonLoginTopActivity.class);
        intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Routing order: a notification with dialogShownFlag wins, then updateCheckedFlag, then
     * WelcomeActivity or AppTopActivity by dataFetchFlag. While firstLaunch is false nothing
     * happens. Example: firstLaunch true, fromNotification true, dialogShownFlag false,
     * updateCheckedFlag false, dataFetchFlag false opens AppTopActivity.
     */
    final void sendTopMenu() {
        AppLogger.logVerbose(TAG, "sendTopMenu START");

        // 通知から起動し、通知のRULOがある場合は、通知の遷移準備画面へ(通知の内容を引き継ぐ)
        if (firstLaunch && fromNotification && dialogShownFlag) {
            // The launch intent is reused with only its class changed, so the push extras reach
            // FCMPreTransitionActivity.
            startActivity(getIntent().setClass(this, FCMPreTransitionActivity.class));
            finish();
        }
        else if (firstLaunch && updateCheckedFlag) {
            openNonLoginTop();
        }
        else if (firstLaunch) {
            Intent intent = new Intent(this, dataFetchFlag ? WelcomeActivity.class : AppTopActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_ACTIVITY_CLEAR_TOP appears in both addFlags calls; the result is one cleared
            // task with the chosen screen as its root.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }

        AppLogger.logVerbose(TAG, "sendTopMenu END");
    }

    /**
     * Shows a version-up message whose single button is handled by OpenStoreClickListener.
     */
    final void showVersionUpDialog() {
        AppLogger.logVerbose(TAG, "showVersionUpDialog START");

        MessageDialog dialog =  new MessageDialog(this);
        dialog.setMessage(getString(R.string.dialog_title_new_version));
        dialog.setPositiveButtonWithListener(
                getString(R.string.dialog_positive_button_text),
                new OpenStoreClickListener(this));
        // Not cancelable, so back or an outside tap cannot dismiss it; the button is the only way
        // out.
        dialog.setCancelable(false);
        dialog.show();

        AppLogger.logVerbose(TAG, "showVersionUpDialog END");
    }

    @Override
    protected void onRequestError(Exception e) {
        // A timeout is matched on the cause, while SocketException and UnknownHostException are
        // matched on the exception itself.
        if (e instanceof SocketException || e.getCause() instanceof SocketTimeoutException || e instanceof  UnknownHostException) {
            showProgress();
            // Same choice as onResume: refetch while firstLaunch is false, route once it is true.
            if (!firstLaunch) {
                fetchData();
            }
            else {
                sendTopMenu();
            }
        }
        else {
            // Any other error ends the screen without routing anywhere.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onCreate START");
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            if (!TextUtils.isEmpty(intent.getStringExtra("push_id"))) {
                AppLogger.logVerbose(TAG, "boot : notification");
                fromNotification = true;
            }
        }

        AppLogger.logVerbose(TAG, "onCreate END");
    }

    @Override
    public void onResume() {
        AppLogger.logVerbose(TAG, "onResume START");

        super.onResume();

        showProgress();

        // This runs on every resume, so coming back before the data is loaded starts another
        // fetch.
        if (!firstLaunch) {
            fetchData();
        }
        else {
            sendTopMenu();
        }

        AppLogger.logVerbose(TAG, "onResume END");
    }
}
