/*
 * Moves selection between graph pages: when the graph pager lands on a new page, selection is
 * switched off on the old page's fragment and on for the new one, and the stored index is updated.
 */
package com.zennolor.GRS830.activity.cleanuprecord;

import androidx.viewpager.widget.ViewPager;

import app.cleanup.summary.GraphPagerFragment;
import app.util.AppLogger;

/**
 * グラフのViewPagerのページ変更リスナークラス
 */
class MapPagePositionListener implements ViewPager.OnPageChangeListener {

    final CleanupRecordActivity activity;

    MapPagePositionListener(CleanupRecordActivity activity1) {
        activity = activity1;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    public void onPageSelected(int position) {
        AppLogger.logWarning("LifeCycle", this.getClass().getSimpleName() + ":onPageSelected" + "  position:" + position + "  mGraphPagePos:" + activity.graphPageIndex);
        // Reselecting the stored page does nothing. A negative stored index skips the switch-off
        // step; moving from page 0 to page 1 turns fragment 0 off and fragment 1 on.
        if (activity.graphPageIndex != position) {
            GraphPagerFragment graphFragment;

            // 選択をOFF
            if (activity.graphPageIndex >= 0) {
                graphFragment = (GraphPagerFragment) activity.graphPagerAdapter.getItem(activity.graphPageIndex);

                if (graphFragment != null) {
                    graphFragment.setSelectionEnabled(false);
                }
            }

            activity.graphPageIndex = position;

            // 選択をON
            graphFragment = (GraphPagerFragment) activity.graphPagerAdapter.getItem(activity.graphPageIndex);
            if (graphFragment != null) {
                graphFragment.setSelectionEnabled(true);
            }

            // The cleanup menu is updated here only when no other page is visible; otherwise
            // PageChangeListener updates it once scrolling is idle.
            if (!activity.historyFragment.isAnotherPageVisible()) {
                activity.historyFragment.isCleanupMenuOpen(position, activity.graphPagerAdapter.getCount());
            }
        }

    }
}
