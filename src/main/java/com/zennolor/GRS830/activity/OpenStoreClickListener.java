/*
 * Opens the app's store page by building the market URL for the package name through AppUtils and
 * starting an ACTION_VIEW intent on it.
 */
package com.zennolor.GRS830.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.util.AppUtils;

/**
 * ストア起動の処理
 */
class OpenStoreClickListener implements View.OnClickListener {

    private final StartupProcessingActivity activity;

    OpenStoreClickListener(final StartupProcessingActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        // The package name is fixed here, so the page opened does not depend on which screen hosts
        // the button.
        final Uri uri = Uri.parse(AppUtils.getMarketUrl("com.zennolor.GRS830"));
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        this.activity.startActivity(intent);
    }

}
