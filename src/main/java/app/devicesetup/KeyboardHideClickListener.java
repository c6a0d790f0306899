/*
 * Hides the soft keyboard for the second device input fragment, using the root view that fragment
 * holds.
 */
package app.devicesetup;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class KeyboardHideClickListener implements View.OnClickListener {
    final MyDeviceInputFragment2 fragment;

    KeyboardHideClickListener(MyDeviceInputFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        InputMethodManager manager = (InputMethodManager) fragment.requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // fragment.rootView is read at click time, so it must be set before the first tap.
        manager.hideSoftInputFromWindow(fragment.rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
