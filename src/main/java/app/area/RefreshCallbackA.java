package app.area;

import android.view.View;

/**
 * The next-area button: moves the pager one area on. The page change listener then updates the
 * title and the arrows.
 */
class RefreshCallbackA implements View.OnClickListener {

    final AbstractAreaFragment fragment;

    RefreshCallbackA(AbstractAreaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.viewPager != null && fragment.currentArea < 7) {
            fragment.viewPager.setCurrentItem(fragment.currentArea + 1, true);
        }
    }
}
