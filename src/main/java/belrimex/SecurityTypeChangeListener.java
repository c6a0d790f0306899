/*
 * Callback that, when a security type is chosen, shows its label on the owner's security button
 * and stores the type in the owner's encryptionType.
 */
package belrimex;

import app.devicesetup.net.SecurityType;
import callback.ResultCallback;

import com.zennolor.GRS830.R;

/**
 * 暗号タイプを表示します。
 */
class SecurityTypeChangeListener implements ResultCallback {
    final SecurityButtonClickListener bindingField;

    SecurityTypeChangeListener(SecurityButtonClickListener bindingField) {
        this.bindingField = bindingField;
    }

    @Override
    public void onResult(SecurityType securityType) {
        String text = "";
        // A value outside Open, Wep and Wpa matches no case, so the label is set empty while the
        // type is still stored.
        switch (securityType) {
            case Open:
                text = this.bindingField.owner.getString(R.string.btnNone);
                break;

            case Wep:
                text = this.bindingField.owner.getString(R.string.btnWep);
                break;

            case Wpa:
                text = this.bindingField.owner.getString(R.string.btnWpa);
                break;
        }

        bindingField.securityButton.setText(text);
        this.bindingField.owner.encryptionType = securityType;
    }
}
