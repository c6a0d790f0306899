/*
 * Keeps the map pager, graph pager, date text and history traces in step while the user pages
 * through maps. On selection it reloads the old map page with tracing off and the new one with
 * tracing on, moves the graph pager and its selected point to match, and shows or hides the expand
 * controls. Scroll state changes set the loading flag and, once idle, reset or redraw the settled
 * page. Ten map pages share one graph page.
 */
package com.zennolor.GRS830.activity.cleanuprecord;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.zennolor.GRS830.R;

import app.cleanup.summary.GraphPagerFragment;
import app.cleanup.summary.MapPagerFragment;
import app.util.AppLogger;

/**
 * マップのViewPagerのページ変更リスナークラス
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {

    final CleanupRecordActivity activity;

    PageChangeListener(CleanupRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }


    @Override
    public void onPageSelected(int i) {

        AppLogger.logWarning("LifeCycle", this.getClass().getSimpleName() + ":onPageSelected");

        MapPagerFragment mapFragment;
        GraphPagerFragment graphFragment;
        int graphPage, graphIndex;

        // 前回のマップ位置のトレースをクリア
        mapFragment = (MapPagerFragment) activity.mapPagerAdapter.getItem(activity.currentPage);
        // Must run before currentPage is updated, since it reloads the page being left, with
        // tracing off.
        mapFragment.loadMap(activity.historyFragment.getCurrentTab(), false);

        // 選択したマップ位置でフラグメントを更新
        activity.currentPage = i;
        mapFragment = (MapPagerFragment) activity.mapPagerAdapter.getItem(activity.currentPage);

        mapFragment.loadMap(activity.historyFragment.getCurrentTab(), true);

        // 日にち部分表示変更
        activity.setHistoryDateText(i);

        // グラフのページ位置を指定
        graphIndex = i % 10;
        // Ten map pages make one graph page: map page 23 gives graph page 2 (23 / 10) and point 3
        // (23 % 10).
        graphPage = i / 10;
        ViewPager vp = activity.graphViewPager;
        if (vp.getCurrentItem() != graphPage) {
            vp.setCurrentItem(graphPage);
        }

        // 選択ポイント更新
        graphFragment = (GraphPagerFragment) activity.graphPagerAdapter.getItem(graphPage);
        graphFragment.selectGraph(graphIndex);

        //トグルスイッチの表示
        if (i == 0) {
            // Only map page 0 can show the expand controls, with updateExpandButton deciding their
            // state; any other page hides both areas.
            activity.updateExpandButton();

            // 部屋のアニメ表示予約
            if (activity.hasValidSetting()) {
                activity.historyFragment.showSummaryButton();
            }
        } else {
            activity.findViewById(R.id.expandSwitchArea).setVisibility(View.INVISIBLE);
            activity.findViewById(R.id.expandButtonArea).setVisibility(View.INVISIBLE);
        }
        // トレースを更新
        activity.historyFragment.scheduleTraceDraw();
        // Event point positioning happens here only when no other page is visible; otherwise it
        // waits for the idle state in onPageScrollStateChanged.
        if (!activity.historyFragment.isAnotherPageVisible()) {
            activity.historyFragment.positionEventPoint(i, activity.historyCount);
        }
    }


    @Override
    public void onPageScrollStateChanged(int state) {
        // loading is true while dragging or settling and false once idle.
        activity.loading = state != ViewPager.SCROLL_STATE_IDLE;
        MapPagerFragment mapFragment;

        if (state == ViewPager.SCROLL_STATE_SETTLING) {
            // Snapshot of currentPage when settling starts. If onPageSelected changes the index
            // afterwards, the idle branch sees a difference and resets the room view.
            activity.pendingPageIndex = activity.currentPage;
        } else if (state == ViewPager.SCROLL_STATE_IDLE) {
            // 現在view上にあるスクロール先のフラグメントを取得
            mapFragment = (MapPagerFragment) activity.mapPagerAdapter.getItem(activity.pendingPageIndex);

            // 異なるページの場合はルームビューの初期化、同じページの場合はイベントポイントの再描画
            if (activity.pendingPageIndex != activity.currentPage) {
                mapFragment.resetRoomView();
            } else {
                mapFragment.redrawEventPoints();
            }
        }

        // With another page visible, the event point and cleanup menu updates deferred from
        // onPageSelected and MapPagePositionListener run here, using the settled currentPage and
        // graphPageIndex.
        if (state == ViewPager.SCROLL_STATE_IDLE && activity.historyFragment.isAnotherPageVisible()) {
            activity.historyFragment.positionEventPoint(activity.currentPage, activity.historyCount);
            activity.historyFragment.isCleanupMenuOpen(activity.graphPageIndex, activity.graphPagerAdapter.getCount());
        }
    }


}
