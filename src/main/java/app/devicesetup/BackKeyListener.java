/*
 * Makes the back key act like the search screen's cancel button by passing it to
 * DeviceSearchFragment.cancelSearch, so both paths go back the same number of screens.
 */
package app.devicesetup;

import android.view.KeyEvent;
import android.view.View;

/*
    戻るキーのイベントリスナ
 */
class BackKeyListener implements View.OnKeyListener {

    /** 親となるフラグメント */
    final DeviceSearchFragment fragment;

    BackKeyListener(DeviceSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // 戻るキーを押すとキャンセルボタンと同じ処理にする
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
            && (event.getAction() == KeyEvent.ACTION_UP)) {
            fragment.cancelSearch();
            return true;
        }
        return false;
    }

}
