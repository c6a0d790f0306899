package app.devicesetup;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * ニックネーム入力時の処理. The typed name goes into the registration data, and the fetched default
 * name no longer replaces it.
 */
class NicknameTextWatcher implements TextWatcher {

    final MyDeviceInputFragment2 fragment;

    NicknameTextWatcher(MyDeviceInputFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        fragment.device.nickname = s.toString();
        // デバイス名変更済み
        fragment.shopNameEntered = true;
    }
}
