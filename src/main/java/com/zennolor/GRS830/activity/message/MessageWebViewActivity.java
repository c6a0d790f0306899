/*
 * Detail screen for a single notice. If the intent has a notice id, onCreate starts
 * MessageDetailLoadTask, which reports the notice as read and then fills the WebView. With no id,
 * it shows a dialog whose button leads back to the top menu through HomeClickListener. The task
 * and the listener reach back into this activity through the package-visible channelType and
 * dialog fields.
 */
package com.zennolor.GRS830.activity.message;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.ui.dialog.MessageDialog;

import app.util.AppLogger;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.BaseActivity;
import com.zennolor.GRS830.activity.errormessage.ErrorWebViewActivity;

public class MessageWebViewActivity extends BaseActivity {

    private static final String LOG_TAG = "MessageWebViewActivity";

    /**
     * Each extra key is this class's name followed by a suffix, so senders must use these
     * constants rather than bare strings.
     */
    public static final String EXTRA_ID = MessageWebViewActivity.class.getName() + "ID";
    public static final String EXTRA_URL = MessageWebViewActivity.class.getName() + "URL";
    public static final String EXTRA_CONTENTS = MessageWebViewActivity.class.getName() + "CONTENTS";
    public static final String EXTRA_TITLE = MessageWebViewActivity.class.getName() + "TITLE";
    public static final String EXTRA_NOTIFY_DATE = MessageWebViewActivity.class.getName() + "NOTIFYDATE";
    public static final String EXTRA_BRANCH_ID = MessageWebViewActivity.class.getName() + "BRANCHID";
    /**
     * This key is prefixed with ErrorWebViewActivity's class name, so only this constant matches
     * what senders put in the intent.
     */
    public static final String EXTRA_CHANNEL = ErrorWebViewActivity.class.getName() + "CHANNEL";

    /**
     * 1 when the channel extra is 1 and 0 for any other value, including a missing extra (-1);
     * MessageDetailLoadTask reads it to decide when to post.
     */
    int channelType;
    /**
     * Set only when no notice id is given; HomeClickListener dismisses it and clears it.
     */
    MessageDialog dialog;

    private View.OnClickListener backClickListener = new HomeClickListener(this);

    private void loadDetail(String messageId) {
        // The activity is passed both as the owner and as the Context, and the notice id becomes
        // the task's background input.
        executeTask(new MessageDetailLoadTask(this,this), messageId);
    }

    @Override
    protected void onRequestError(Exception e) {
        exitScreen();
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        AppLogger.logVerbose(LOG_TAG, "onCreate START");
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int messageChannel = intent.getIntExtra(EXTRA_CHANNEL, -1);
        if (messageChannel == 1) {
            channelType = 1;
        } else {
            channelType = 0;
        }
        String messageId = intent.getStringExtra(EXTRA_ID);
        if (messageId != null) {
            loadDetail(messageId);
        } else {
            dialog = new MessageDialog(this);
            dialog.setMessage(getString(R.string.noNotification));
            dialog.setPositiveButtonWithListener(getString(R.string.btnYes), backClickListener);
            dialog.show();
        }
        // The title is set here as well, so it shows before the task's onPostResult sets it again
        // and also on the path where only the dialog is shown.
        setToolBarTitle(getString(R.string.notificationDetail));
        AppLogger.logVerbose(LOG_TAG, "onCreate END");
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_message_web_view;
    }

    @Override
    public int getCustomActionBarLayoutResId() {
        return R.layout.toolbar_with_text_button_menu;
    }

}
