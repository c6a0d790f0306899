/*
 * Opens the web page URL taken from a string resource as an ACTION_VIEW intent through the
 * fragment's launchIntent, so whichever installed app handles the link shows it.
 */
package com.zennolor.GRS830.activity.apptopmenu.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zennolor.GRS830.R;

/**
 * クラブパナソニックリンク制御(PANASONICURL)
 */
class GoClubPanasonicClickListener implements View.OnClickListener {

    private final AppTopSideMenuFragment fragment;

    GoClubPanasonicClickListener(AppTopSideMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        /** 指定のURL. */
        String url = fragment.getString(R.string.setting_club_panasonic_web_page_url);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        fragment.launchIntent(intent);
    }

}
