/*
 * Mirrors the shop name field into the fragment's device data on each edit; unlike the nickname
 * watcher, it sets no flag on the fragment.
 */
package app.devicesetup;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 販売店名入力時の処理. The typed shop name goes into the purchase info.
 */
class PurchaseShopNameTextWatcher implements TextWatcher {

    final MyDeviceInputFragment2 fragment;

    PurchaseShopNameTextWatcher(MyDeviceInputFragment2 fragment) {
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
        // The whole current text is stored every time, so clearing the field leaves an empty
        // string rather than null.
        fragment.device.purchaseInfo.shopName = s.toString();
    }
}
