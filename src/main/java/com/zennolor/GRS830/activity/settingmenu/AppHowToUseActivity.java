package com.zennolor.GRS830.activity.settingmenu;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.BaseActivity;
import com.zennolor.GRS830.activity.WebViewActivity;

import app.exception.BaseAreaFragment;
import menu.AppHowToUseItem;
import menu.MenuAdapter;
import menu.MenuEntry;
import menu.MenuSectionEntry;
import app.model.ContentsInfo;
import app.model.ScreenContent;
import app.model.ScreenId;
import app.telnemex.RuloNetworkUtils;
import app.util.AppLogger;

import java.util.ArrayList;

public class AppHowToUseActivity extends BaseActivity {
    private static final String TAG = AppHowToUseActivity.class.getSimpleName();

    /**
     * Checks connectivity first and shows an error dialog instead of opening a page when offline.
     * For the six content-backed ids the URL comes from ContentsInfo.findContent with the matching
     * ScreenId; for example, menuTerms looks up ScreenId.TermsOfUse and uses the menuTerms string
     * as its title.
     */
    final void onListItemClick(int i) {
        if (!RuloNetworkUtils.isConnection(this)) {
            showErrorDialog(new BaseAreaFragment(getString(R.string.msg_network_connection_required)));
            return;
        }
        AppLogger.logVerbose(TAG, "onListItem START");
        Intent intent = new Intent(this, WebViewActivity.class);
        ContentsInfo contentsInfoLoad = ContentsInfo.load(this);
        ScreenContent screenContent = null;
        String string = null;
        if (i == R.id.menuAppPossible) {
            screenContent = contentsInfoLoad.findContent(ScreenId.AppPossible);
            string = getString(R.string.menuAppPossible);
        } else if (i == R.id.menuAboutRemoteOperation) {
            screenContent = contentsInfoLoad.findContent(ScreenId.AboutRemoteOperation);
            string = getString(R.string.titleAboutRemoteOperation);
        } else if (i == R.id.menuAboutCreanUpRecord) {
            screenContent = contentsInfoLoad.findContent(ScreenId.AboutOperationStatus);
            string = getString(R.string.titleAboutCreanUpRecord);
        } else if (i == R.id.menuAboutCleaningUsingMap) {
            screenContent = contentsInfoLoad.findContent(ScreenId.AboutNotificationStatus);
            string = getString(R.string.titleAboutCleaningUsingMap);
        } else if (i == R.id.menuAboutCleaningSchedule) {
            screenContent = contentsInfoLoad.findContent(ScreenId.AboutCleanerSettings);
            string = getString(R.string.titleAboutCleaningSchedule);
        } else if (i == R.id.menuTerms) {
            screenContent = contentsInfoLoad.findContent(ScreenId.TermsOfUse);
            string = getString(R.string.menuTerms);
        } else if (i == R.id.menuCopyright) {
            intent.putExtra(WebViewActivity.URL_EXTRA, getString(R.string.setting_copyright_url));
            string = getString(R.string.titleCopyright);
        }
        // If findContent returns no entry, no URL extra is set. An id that matches no branch
        // starts WebViewActivity with neither a URL nor a title.
        if (screenContent != null) {
            intent.putExtra(WebViewActivity.URL_EXTRA, screenContent.url);
        }
        if (string != null) {
            intent.putExtra(WebViewActivity.TITLE_EXTRA, string);
        }
        startActivity(intent);
        AppLogger.logVerbose(TAG, "onListItem END");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_app_how_to_use;
    }

    @Override
    public int getCustomActionBarLayoutResId() {
        return R.layout.toolbar_with_title_area;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        AppLogger.logVerbose(TAG, "onCreate START");
        super.onCreate(bundle);
        ListView listView = (ListView) findViewById(R.id.navigation_how_to_use);
        ArrayList<MenuEntry> arrayList = new ArrayList<>();
        arrayList.add(new AppHowToUseItem(R.id.menuAppPossible, getString(R.string.menuAppPossible)));
        AppHowToUseItem appHowToUseItem = new AppHowToUseItem(R.id.menuAboutRemoteOperation, getString(R.string.menuAboutRemoteOperation));
        // Four topic entries set their icon id to 0, while the first topic and the two legal
        // entries keep whatever AppHowToUseItem sets by default.
        appHowToUseItem.iconResourceId = 0;
        arrayList.add(appHowToUseItem);
        AppHowToUseItem appHowToUseItem2 = new AppHowToUseItem(R.id.menuAboutCreanUpRecord, getString(R.string.menuAboutCreanUpRecord));
        appHowToUseItem2.iconResourceId = 0;
        arrayList.add(appHowToUseItem2);
        AppHowToUseItem appHowToUseItem3 = new AppHowToUseItem(R.id.menuAboutCleaningUsingMap, getString(R.string.menuAboutCleaningUsingMap));
        appHowToUseItem3.iconResourceId = 0;
        arrayList.add(appHowToUseItem3);
        AppHowToUseItem appHowToUseItem4 = new AppHowToUseItem(R.id.menuAboutCleaningSchedule, getString(R.string.menuAboutCleaningSchedule));
        appHowToUseItem4.iconResourceId = 0;
        arrayList.add(appHowToUseItem4);
        arrayList.add(new MenuSectionEntry());
        arrayList.add(new AppHowToUseItem(R.id.menuTerms, getString(R.string.menuTerms)));
        arrayList.add(new AppHowToUseItem(R.id.menuCopyright, getString(R.string.menuCopyright)));
        listView.setAdapter(new MenuAdapter(this, arrayList));
        listView.setOnItemClickListener(new AppHowToUseItemClickListener(this));
        AppLogger.logVerbose(TAG, "onCreate END");
    }
}
