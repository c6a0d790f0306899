package app.area;

import android.view.View;

/**
 * The previous-area button: moves the pager one area back. The page change listener then updates
 * the title and the arrows.
 */
class MapPagePositionListener implements View.OnClickListener {

    final AbstractAreaFragment fragment;

    MapPagePositionListener(AbstractAreaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.viewPager != null && fragment.currentArea > 0) {
            fragment.viewPager.setCurrentItem(fragment.currentArea - 1, true);
        }
    }
}
