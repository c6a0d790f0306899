/*
 * Shows the fragment's prebuilt categoryDialog when it exists; otherwise falls back to
 * openNicknameInput on the fragment.
 */
package app.devicesetup;

import android.view.View;

/**
 * カテゴリ入力時の処理
 */
class ShowDialogClickListener implements View.OnClickListener {

    final MyDeviceInputFragment2 fragment;

    ShowDialogClickListener(MyDeviceInputFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        if (fragment.categoryDialog != null) {
            fragment.categoryDialog.show();
            return;
        }

        fragment.openNicknameInput();

    }

}
