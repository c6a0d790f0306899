package app.area;

import android.view.View;

/**
 * The area edit link of an area fragment: tells the host which area is shown.
 */
class PageChangeListener implements View.OnClickListener {

    final AbstractAreaFragment fragment;

    PageChangeListener(AbstractAreaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // No host callback after detach: the tap does nothing then.
        if (fragment.callback != null) {
            fragment.callback.onEditAreaClicked(fragment.currentArea);
        }
    }
}
