/*
 * Background task behind the message detail screen. When the notice is unread, runInBackground
 * posts a NoticeRef built from its id and branch through RuloApi.postMessages. onPostResult then
 * fills the owning MessageDetailFragment's WebView and title. The WebView gets a
 * TelLinkWebViewClient tied to this task, which reaches the context and fragment through it.
 * Finally the notice's readStatus is set to true in memory.
 */
package message.ui;

import android.content.Context;

import com.zennolor.GRS830.R;

import app.api.RuloApi;
import app.lock.BaseAsyncTask;
import app.map.data.Notice;
import app.map.data.NoticeRef;

/**
 * 選択されたメッセージの詳細表示のための HTML をロードするためのタスク
 */
class LoadHtmlTask extends BaseAsyncTask<Notice, Void, Notice> {
    final MessageDetailFragment owner;

    LoadHtmlTask(MessageDetailFragment obj, Context context) {
        super(context);
        owner = obj;
    }

    private String formatDate(String target) {
        // Keeps the text before the first "T" and turns hyphens into slashes, so
        // "YYYY-MM-DDThh:mm" becomes "YYYY/MM/DD"; text without a "T" is converted whole.
        return target.split("T")[0].replace("-", "/");
    }

    @Override
    protected Notice handleException(Exception cause) {
        // The base class handles the error first, then the task is cancelled and null is returned
        // as its result.
        super.handleException(cause);
        cancel(true);
        return null;
    }

    @Override
    protected Notice runInBackground(Notice noticeInfo) {
        // Read notices skip the network call; in both cases the same Notice goes on unchanged to
        // onPostResult.
        if(!noticeInfo.readStatus){
            RuloApi ruloApi = new RuloApi(owner.requireContext());
            NoticeRef ref = new NoticeRef();
            ref.setNoticeId(noticeInfo.noticeId);
            ref.setMessageIdBranch(noticeInfo.messageIdBranch);
            ruloApi.postMessages(ref);
        }
        return noticeInfo;
    }

    @Override
    protected void onPostResult(Notice noticeInfo) {
        String webData = noticeInfo.noticeText;

        // The client is installed before any load, so even the first link tapped in the content is
        // intercepted.
        owner.webView.setWebViewClient(new TelLinkWebViewClient(this));
        owner.webView.getSettings().setJavaScriptEnabled(true);
        // clearCache(true) also removes disk-cached files, so a URL is fetched again instead of
        // served from an earlier load.
        owner.webView.clearCache(true);

        if (webData != null) {
            // Text starting with "http" or "file" is loaded as a URL; anything else is rendered as
            // HTML markup with no base URL, in the character set named by
            // setting_default_character_code. Null text leaves the view as is, but the title is
            // still set.
            if (!webData.startsWith("http") && !webData.startsWith("file")) {
                owner.webView.loadDataWithBaseURL(null, webData, "text/HTML", owner.getString(R.string.setting_default_character_code), null);
            } else {
                owner.webView.loadUrl(webData);
            }
        }

        // The title view shows the formatted date on the first line and the notice title on the
        // second.
        String titleData = formatDate(noticeInfo.noticeDatetime) + "\n" + noticeInfo.title;
        owner.titleView.setText(titleData);

        noticeInfo.readStatus=true;
    }
}
