/*
 * Text watcher that shows or hides the encryption-key views whenever the watched text changes. The
 * whole text is compared with the btnNone string, so only an exact match hides them. Any other
 * text, including an empty one, shows them.
 */
package belrimex;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.zennolor.GRS830.R;

/**
 * 暗号タイプに合わせて暗号化キー関連の表示を切り替えます。
 */
class SecurityTypeTextWatcher implements TextWatcher {
    final WifiRouterSettingFragment fragment;
    final View view;

    SecurityTypeTextWatcher(WifiRouterSettingFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    public void afterTextChanged(Editable s) {
        View v;
        int visible = View.VISIBLE;
        if (s.toString().equals(this.fragment.getString(R.string.btnNone))) {
            // WEP or WPA-PSK ではない。
            visible = View.GONE;
        }

        // 暗号化キー関連のレイアウトを以下のように表示制御。
        v = this.view.findViewById(R.id.textView4);
        // GONE also gives up the space the views took in the layout, unlike INVISIBLE.
        v.setVisibility(visible);

        v = this.view.findViewById(R.id.etCryptographyKey);
        v.setVisibility(visible);

        v = this.view.findViewById(R.id.etPSKBase);
        v.setVisibility(visible);
    }

    public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
    }

    // This is intentional.
    public void onTextChanged(CharSequence cs, int start, int before, int count) {
    }
}
