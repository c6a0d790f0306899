/*
 * Hides the soft keyboard when the background view of the device input screen is tapped.
 */
package app.devicesetup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardClickListener implements View.OnClickListener {
    final MyDeviceInputFragment fragment;
    final ViewGroup rootView;

    HideKeyboardClickListener(MyDeviceInputFragment fragment, ViewGroup rootView) {
        this.fragment = fragment;
        this.rootView = rootView;
    }

    @Override
    public void onClick(View view) {
        InputMethodManager manager = (InputMethodManager) fragment.requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The root view's window token identifies the window. HIDE_NOT_ALWAYS leaves the keyboard
        // up if the user opened it explicitly.
        manager.hideSoftInputFromWindow(rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
