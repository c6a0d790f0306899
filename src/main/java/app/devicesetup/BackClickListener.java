/*
 * Click handler that forwards every tap to the input fragment's registerDevice method, holding
 * only the fragment reference.
 */
package app.devicesetup;

import android.view.View;

/**
 * 登録処理を呼ぶボタンの処理
 */
class BackClickListener implements View.OnClickListener {

    final MyDeviceInputFragment2 fragment;

    BackClickListener(MyDeviceInputFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.registerDevice();
    }

}
