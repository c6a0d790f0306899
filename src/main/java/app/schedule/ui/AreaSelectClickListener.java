package app.schedule.ui;

import android.view.View;

/** OKボタン押下 */
class AreaSelectClickListener implements View.OnClickListener {

    final AreaSelectFragment fragment;

    /** コンストラクタ */
    AreaSelectClickListener(AreaSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // onDetach clears the listener, so clicks after that are dropped.
        if (fragment.listener != null) {
            fragment.listener.onOkClicked();
        }
    }

}
