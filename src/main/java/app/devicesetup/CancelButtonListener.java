/*
 * Click handler for the search screen's cancel button; it calls the same
 * DeviceSearchFragment.cancelSearch as the back key listener.
 */
package app.devicesetup;

import android.view.View;

/*
    キャンセルボタンのイベントリスナ
 */
class CancelButtonListener implements View.OnClickListener {

    /** 親となるフラグメント */
    final DeviceSearchFragment fragment;

    CancelButtonListener(DeviceSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.cancelSearch();
    }

}
