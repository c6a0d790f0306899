package app.schedule.ui;

import androidx.viewpager.widget.p_2;

/** ページ切替 */
class AreaSelectPageListener extends p_2 {

    final AreaSelectFragment fragment;

    /** コンストラクタ */
    AreaSelectPageListener(AreaSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void c(int position) {
        // Page changes are dropped while no AreaSelectListener host is set.
        if (fragment.listener != null) {
            fragment.listener.onPageSelected(position);
        }
    }

}
