/*
 * Watches an edited text and shows or hides the key input. When the text equals the btnNone string
 * it hides textView4, etCryptographyKey and etPSKBase; any other text shows all three.
 */
package app.mapcreate.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.zennolor.GRS830.R;

class SecurityKeyTextWatcher implements TextWatcher {
    final WifiSettingFragment2 owner;
    final View view;

    SecurityKeyTextWatcher(WifiSettingFragment2 owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The whole text is compared after each change, so the two earlier callbacks are left
        // empty.
        if (s.toString().equals(owner.getString(R.string.btnNone))) {

            // The ids are looked up under the view given at construction, so that view must
            // contain all three.
            view.findViewById(R.id.textView4).setVisibility(View.GONE);
            view.findViewById(R.id.etCryptographyKey).setVisibility(View.GONE);
            view.findViewById(R.id.etPSKBase).setVisibility(View.GONE);
        } else {

            view.findViewById(R.id.textView4).setVisibility(View.VISIBLE);
            view.findViewById(R.id.etCryptographyKey).setVisibility(View.VISIBLE);
            view.findViewById(R.id.etPSKBase).setVisibility(View.VISIBLE);

        }
    }
}
