/*
 * Switches between the history and summary tabs. isFirstCreate tracks which tab is shown: true
 * means history, so only a summary click acts, and false means summary, so only a history click
 * acts; a click on the tab already shown returns at once. Each switch restyles both tab buttons,
 * swaps the two fragments in one transaction and then reloads the current map page, with tracing
 * off for summary and on for history.
 */
package com.zennolor.GRS830.activity.cleanuprecord;

import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.zennolor.GRS830.R;

import app.cleanup.summary.GraphPagerFragment;
import app.cleanup.summary.MapPagerFragment;
import androidx.core.content.ContextCompat;

/**
 * タブ切り替えリスナークラス
 */
class TabSwitchClickListener implements View.OnClickListener {


    final CleanupRecordActivity activity;

    TabSwitchClickListener(CleanupRecordActivity activity1) {
        activity = activity1;
    }

    @Override
    public void onClick(View view) {

        // Set in each branch that reaches the map reload, where it becomes the trace flag passed
        // to loadMap.
        boolean mTraceEnabled;

        /** 掃除の記録表示 */
        final FragmentTransaction fragmentTransaction = activity
                .getSupportFragmentManager().beginTransaction();
        if (activity.isFirstCreate) {
            if (view == activity.summaryButtonArea) {
                // Leaving history for summary: the tabs swap background and text colour, and the
                // summary fragment is redrawn after the commit.
                activity.isFirstCreate = false;
                mTraceEnabled = false;
                activity.historyButtonArea
                        .setBackgroundResource(R.drawable.rap00050);
                activity.summaryButtonArea
                        .setBackgroundResource(R.drawable.rap00051);
                activity.historyButtonTxt.setTextColor(ContextCompat.getColor(
                        activity.getApplicationContext(), R.color.colorText));
                activity.summaryButtonTxt.setTextColor(ContextCompat.getColor(
                        activity.getApplicationContext(),
                        R.color.colorButtonPressed));
                // Show and hide go into one commit, so both fragments change together.
                fragmentTransaction.show(activity.summaryFragment);
                fragmentTransaction.hide(activity.historyFragment);
                fragmentTransaction.commit();

                //サマリーマップの再描画
                activity.summaryFragment.refresh();

                int count = activity.mapPagerAdapter.getCount();
                // Guards getItem below against an empty adapter or a stale index. With 3
                // pages, an index of 3 returns early.
                if (count <= 0 || activity.currentPage >= count) {
                    return;
                }

            } else {
                return;
            }
        } else {
            if (view == activity.historyButtonArea) {
                activity.isFirstCreate = true;
                mTraceEnabled = true;
                activity.historyButtonArea
                        .setBackgroundResource(R.drawable.rap00043);
                activity.summaryButtonArea
                        .setBackgroundResource(R.drawable.rap00044);
                activity.historyButtonTxt.setTextColor(ContextCompat.getColor(
                        activity.getApplicationContext(),
                        R.color.colorButtonPressed));
                activity.summaryButtonTxt.setTextColor(ContextCompat.getColor(
                        activity.getApplicationContext(), R.color.colorText));
                fragmentTransaction.show(activity.historyFragment);
                fragmentTransaction.hide(activity.summaryFragment);
                fragmentTransaction.commit();

                GraphPagerFragment graphFragment;

                // 選択をON
                int count = activity.graphPagerAdapter.getCount();
                int page = activity.graphViewPager.getCurrentItem();
                // The graph selection is restored only when the graph pager has pages and its
                // current index is in range; with 4 pages, index 4 skips reselect.
                if (count > 0 && page < count) {
                    graphFragment = (GraphPagerFragment) activity.graphPagerAdapter.getItem(page);
                    graphFragment.reselect();
                }
                count = activity.mapPagerAdapter.getCount();
                // Same guard as in the summary branch, so an empty or stale map pager ends the
                // switch before the reload.
                if (count <= 0 || activity.currentPage >= count) {
                    return;
                }
            } else {
                return;
            }
        }

        // Reached only after a switch has happened and currentPage is in range, so getItem
        // receives a valid index.
        MapPagerFragment mapFragment;
        mapFragment = (MapPagerFragment) activity.mapPagerAdapter.getItem(activity.currentPage);
        mapFragment.loadMap(activity.historyFragment.getCurrentTab(), mTraceEnabled);
    }
}
