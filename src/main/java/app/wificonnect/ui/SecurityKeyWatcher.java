/*
 * Shows or hides the encryption-key label and inputs whenever the security button's text changes;
 * they are hidden only when the text equals the btnNone string.
 */
package app.wificonnect.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import com.zennolor.GRS830.R;

class SecurityKeyWatcher implements TextWatcher {
    final WifiRouterSettingFragment fragment;
    final ViewGroup rootView;

    SecurityKeyWatcher(WifiRouterSettingFragment fragment, ViewGroup rootView) {
        this.fragment = fragment;
        this.rootView = rootView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Matching is on the displayed label, not the SecurityType, so onCreateView and
        // SecurityTypeListener must set the label from the same resource. postWifiSetting
        // validates the key only while etCryptographyKey is visible, so this toggle also decides
        // whether the key is checked.
        if (s.toString().equals(fragment.getString(R.string.btnNone))) {
            rootView.findViewById(R.id.textView4).setVisibility(View.GONE);
            rootView.findViewById(R.id.etCryptographyKey).setVisibility(View.GONE);
            rootView.findViewById(R.id.etPSKBase).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.textView4).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.etCryptographyKey).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.etPSKBase).setVisibility(View.VISIBLE);
        }
    }
}
