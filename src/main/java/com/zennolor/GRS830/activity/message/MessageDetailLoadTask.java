/*
 * Opens one notice. In the background it reports the notice as read to the server. Afterwards it
 * fills the activity's WebView and title from the intent extras. The notice id comes in as the
 * task input, and the branch id and channel come from the launching intent and the activity.
 */
package com.zennolor.GRS830.activity.message;

import android.content.Context;
import android.webkit.WebView;
import android.widget.TextView;

import app.api.RuloApi;
import app.lock.BaseAsyncTask;
import app.map.data.Notice;
import app.map.data.NoticeRef;

import com.zennolor.GRS830.R;

import rulo.state.RuloState;

class MessageDetailLoadTask extends BaseAsyncTask<String, Void, Integer> {

    final MessageWebViewActivity activity;

    MessageDetailLoadTask(MessageWebViewActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected Integer handleException(Exception e) {
        super.handleException(e);
        // Cancels the task after the base class has handled the exception, so the failure is not
        // treated as a normal result.
        cancel(true);
        return null;
    }

    @Override
    protected Integer runInBackground(String input) {
        RuloState dataManager = RuloState.getInstance();
        RuloApi ruloApi = new RuloApi(activity.getBaseContext());
        NoticeRef messageRef = new NoticeRef();
        messageRef.setNoticeId(input);
        boolean isFromFcm = activity.getIntent().getBooleanExtra("EXTRA_KEY_FROM_FCM", false);
        int messageIdBranch;
        // Intents from FCM carry the branch id as a string, so it is parsed; other intents carry
        // it as an int, and 0 is used when it is missing.
        if(isFromFcm) {
            messageIdBranch = Integer.parseInt (
                    activity.getIntent().getStringExtra(MessageWebViewActivity.EXTRA_BRANCH_ID));
        } else {
            messageIdBranch = activity.getIntent().getIntExtra(MessageWebViewActivity.EXTRA_BRANCH_ID, 0);
        }
        messageRef.setMessageIdBranch(messageIdBranch);
        // On channel 1 the notice is posted only when the cached status info has it and it is
        // still unread, and it is then marked read locally so it is not posted again; on any other
        // channel it is posted every time.
        if (activity.channelType == 1) {
            Notice messageInfo = dataManager.getStatusInfo().findById(input);
            if (messageInfo != null && !messageInfo.readStatus) {
                ruloApi.postMessages(messageRef);
                messageInfo.readStatus = true;
            }
        } else {
            ruloApi.postMessages(messageRef);
        }
        return null;
    }

    @Override
    protected void onPostResult(Integer result) {
        WebView webView = activity.findViewById(R.id.webView);
        // A fresh client and JavaScript are set up on every result, and clearCache(true) also
        // clears the disk cache so content is fetched again.
        webView.setWebViewClient(new NoRedirectWebViewClient(this));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.clearCache(true);
        activity.setToolBarTitle(activity.getString(R.string.notificationDetail));
        String title = activity.getIntent().getStringExtra(MessageWebViewActivity.EXTRA_TITLE);
        String notifyDate = activity.getIntent().getStringExtra(MessageWebViewActivity.EXTRA_NOTIFY_DATE);
        String displayDate = formatDate(notifyDate);
        String displayString = displayDate + "\n" + title;
        TextView tvTitle = (TextView) activity.findViewById(R.id.tvContentsTitle);
        tvTitle.setText(displayString);
        String contentsUrl = activity.getIntent().getStringExtra(MessageWebViewActivity.EXTRA_URL);
        String contents = activity.getIntent().getStringExtra(MessageWebViewActivity.EXTRA_CONTENTS);
        // A URL extra starting with "http" or "file" is loaded as a URL, and any other URL value
        // is rendered as HTML markup. With no URL, the contents extra is rendered as HTML, and
        // with neither, the WebView is left as it is.
        if (contentsUrl != null) {
            if (contentsUrl.startsWith("http") || contentsUrl.startsWith("file")) {
                webView.loadUrl(contentsUrl);
            } else {
                String characterCode = activity.getString(R.string.setting_default_character_code);
                // A null base URL means relative links in the markup have no origin to resolve
                // against; the encoding comes from a string resource.
                webView.loadDataWithBaseURL(null, contentsUrl, "text/HTML", characterCode, null);
            }
        } else if (contents != null) {
            String characterCode = activity.getString(R.string.setting_default_character_code);
            webView.loadDataWithBaseURL(null, contents, "text/HTML", characterCode, null);
        }
    }

    // Keeps the part before "T" and writes its dashes as slashes
    private String formatDate(String notifyDate) {
        // With input "YYYY-MM-DDThh:mm" this gives "YYYY/MM/DD". Input without a "T" is kept
        // whole, with its dashes replaced.
        String[] dateTime = notifyDate.split("T");
        String date = dateTime[0];
        String displayDate = date.replace("-", "/");
        return displayDate;
    }
}
