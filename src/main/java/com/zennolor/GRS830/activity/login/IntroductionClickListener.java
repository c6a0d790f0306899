/*
 * Handles the app introduction button on the non-login top screen. When a network connection is
 * present, it opens WebViewActivity with the URL stored for the AboutThisApp screen, titled with
 * the introduction button's label.
 */
package com.zennolor.GRS830.activity.login;

import android.content.Intent;
import android.view.View;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.WebViewActivity;

import app.exception.BaseAreaFragment;
import app.model.ContentsInfo;
import app.model.ScreenContent;
import app.model.ScreenId;
import app.telnemex.RuloNetworkUtils;

class IntroductionClickListener implements View.OnClickListener {
    final NonLoginTopActivity activity;

    IntroductionClickListener(NonLoginTopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        // Without a connection, no screen is opened: the error dialog is shown and the click ends
        // here.
        if (!RuloNetworkUtils.isConnection(activity)) {
            activity.showErrorDialog(new BaseAreaFragment(activity.getString(R.string.msg_network_connection_required)));
            return;
        }

        final Intent intent = new Intent(activity, WebViewActivity.class);
        final ContentsInfo contentsInfo = ContentsInfo.load(activity);
        ScreenContent screenContent = contentsInfo.findContent(ScreenId.AboutThisApp);
        // When no content is registered for the screen, the WebView screen still starts, just
        // without a URL extra.
        if (screenContent != null) {
            intent.putExtra(WebViewActivity.URL_EXTRA, screenContent.url);
        }
        intent.putExtra(WebViewActivity.TITLE_EXTRA, activity.getString(R.string.btnAppIntroduction));
        activity.startActivity(intent);
    }
}
