package app.area;

import androidx.viewpager.widget.ViewPager;

/**
 * Follows the area pager: the page shown becomes the current area, and the title, the arrows and
 * the adapter's page flag are updated for it.
 */
class RefreshCallbackC extends ViewPager.SimpleOnPageChangeListener {

    final AbstractAreaFragment fragment;

    RefreshCallbackC(AbstractAreaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        fragment.currentArea = position;
        fragment.updateAreaTitle();
        fragment.updateNavigationButtons();
        fragment.notifyAdapterArea(fragment.dataManager.getChannelByIndex(position).getClearFlag());
    }
}
