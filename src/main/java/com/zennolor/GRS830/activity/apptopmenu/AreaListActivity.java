/*
 * Hosts the area list screen. onCreate adds a new AreaListFragment tagged "AreaListFragment" or
 * reuses the existing one, and sets the toolbar title. Once the view is created, a cache load runs
 * and its callback refreshes the list. A request error simply finishes the activity.
 */
package com.zennolor.GRS830.activity.apptopmenu;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.home.AreaListFragment;
import app.home.ViewCreatedCallback;
import app.util.AppLogger;
import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.BaseActivity;

public class AreaListActivity extends BaseActivity implements ViewCreatedCallback {

    private static final String TAG = AreaListActivity.class.getSimpleName();
    /**
     * Set in onCreate and read by AreaListRefreshCallback to refresh the list.
     */
    AreaListFragment areaListFragment;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_area_select;
    }

    @Override
    protected void onRequestError(Exception e) {
        finish();
    }

    @Override
    public int getCustomActionBarLayoutResId() {
        return R.layout.toolbar_with_text_nobutton;
    }

    @Override
    public void onViewCreated(Bundle bundle) {
        AppLogger.logVerbose(TAG, "onViewCreated savedInstanceState:" + bundle);
        // The cache load runs only when no saved state is passed, so a view restored with a bundle
        // does not start another load.
        if(bundle == null) { //初回のみ
            executeTask(new LoadCacheTask(this, null, new AreaListRefreshCallback(this) ));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new fragment is created and put in the container only when none was restored; after
        // recreation the restored one is reused.
        areaListFragment = (AreaListFragment) getSupportFragmentManager().findFragmentByTag("AreaListFragment");
        if (areaListFragment == null) {
            areaListFragment = new AreaListFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, areaListFragment, "AreaListFragment").commit();
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tv = toolbar.findViewById(R.id.tvTitle);
        tv.setText(getString(R.string.titleAreaList));
    }
}
