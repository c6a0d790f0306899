/*
 * Forwards ViewPager page selections from an AreaSelectFragment to that fragment's host listener,
 * and drops them while the listener is null, before attach or after detach.
 */
package app.schedule.ui;

import androidx.viewpager.widget.ViewPager;

/** ページ切替 */
class AreaSelectPageListener extends ViewPager.SimpleOnPageChangeListener {

    final AreaSelectFragment fragment;

    /** コンストラクタ */
    AreaSelectPageListener(AreaSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        if (fragment.listener != null) {
            fragment.listener.onPageSelected(position);
        }
    }

}
