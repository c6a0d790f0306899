/*
 * Manual router entry screen where the user types an SSID, picks a security type and, while the
 * key field is visible, enters a passphrase. OK runs saveNetworkSettings, which validates the
 * fields and shows all warnings in one dialog. If there are no warnings, it gives the SSID,
 * passphrase and localized encryption label to the host BluetoothConnectActivity and asks it to go
 * to step 6. On resume, a NONE connection state sends the host back to step 1.
 */
package belrimex;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.area.BaseFragment;
import app.devicesetup.net.SecurityType;
import app.ui.dialog.MessageDialog;
import app.util.AppLogger;
import app.util.AppUtils;
import androidx.core.content.ContextCompat;
import machine.MachineCommand;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.bluetoothconnect.BluetoothConnectActivity;

public class WifiRouterSettingFragment extends BaseFragment {
    private static final String logTag = (WifiRouterSettingFragment.class).getSimpleName();

    /**
     * The current security choice, starting at Open. saveNetworkSettings turns its name into the
     * encryption label, and the security dialog opens with it.
     */
    SecurityType encryptionType = SecurityType.Open;

    final void saveNetworkSettings() {
        final View view = getView();
        // Without a view there are no fields to read, so the save is skipped.
        if (view == null) {
            return;
        }

        final String ssid = ((EditText) view.findViewById(R.id.etSSID)).getText().toString();
        String warning1 = AppUtils.validateSsid(getContext(), ssid);

        String passphrase = "";
        final EditText etCryptographyKey = view.findViewById(R.id.etCryptographyKey);
        String warning2 = null;
        // The passphrase is read and validated only while the key field is visible; otherwise it
        // stays empty and gives no warning.
        if (etCryptographyKey.getVisibility() == View.VISIBLE) {
            passphrase = etCryptographyKey.getText().toString();
            warning2 = AppUtils.validatePassword(getContext(), passphrase);
        }

        // Merges the warnings. If both exist, the result is the SSID warning, a newline and the
        // password warning; if only one exists, it is that one. If neither exists, the result is
        // null, which means the input is valid.
        if (warning1 != null) {
            if (warning2 != null) {
                warning1 += '\n';
                warning1 += warning2;
            }
        } else if (warning2 == null) {
            warning1 = null;
        } else {
            warning1 = warning2;
        }

        if (warning1 == null) {
            // The enum name, such as "Wep", selects the localized label passed to the host.
            var encryption = getEncryptionLabel(encryptionType.name());
            connectToRouter(ssid, passphrase, encryption);
            return;
        }

        new MessageDialog(getContext())
                .setMessage(warning1)
                .setPositiveButton(getContext().getString(R.string.btnGoBack))
                .show();
    }

    /**
     * Maps an enum name to a localized encryption label. "Wep" and "Wpa" get their own strings,
     * while null, empty or any other name falls back to the open label.
     */
    private String getEncryptionLabel(String encryptionLabel) {
        int id = R.string.encryption_open;

        if (encryptionLabel != null && !"".equals(encryptionLabel)) {
            if ("Wep".equals(encryptionLabel)) {
                id = R.string.encryption_wep;
            } else if ("Wpa".equals(encryptionLabel)) {
                id = R.string.encryption_wpa;
            }
        }

        return getString(id);
    }

    final void hideKeyboard(View view) {
        Context context = getContext();
        // Does nothing when the fragment is detached or no view is given, since the token comes
        // from the view.
        if (context == null || view == null) {
            return;
        }

        ((InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(
                        view.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void connectToRouter(String ssid, String passphrase, String encryption) {
        final FragmentActivity pVar = getActivity();
        if (pVar instanceof BluetoothConnectActivity) {
            final BluetoothConnectActivity activity = (BluetoothConnectActivity) pVar;
            // The setup info is stored first so it is in place when the host moves to step 6.
            activity.setSetupInfo(ssid, passphrase, encryption);
            activity.navigateIfBusy(6);
        }
    }

    @Override
    public void onResume() {
        // Debug
        AppLogger.logVerbose(logTag, "onResume START");
        super.onResume();

        final FragmentActivity pVar = getActivity();
        if (pVar instanceof BluetoothConnectActivity) {
            final BluetoothConnectActivity activity = (BluetoothConnectActivity) pVar;
            final var connectionState = activity.getConnectionState();
            // A NONE state sends the host back to step 1, the same check BtConnectWaitFragment
            // makes on resume.
            if (connectionState == MachineCommand.NONE) {
                activity.navigateToStep(1);
            }
        }

        // Debug
        AppLogger.logVerbose(logTag, "onResume END");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Debug
        AppLogger.logVerbose(logTag, "onCreateView START");
        View rootView = inflater.inflate(R.layout.fragment_wifi_router_setting,
                container, false);

        rootView.findViewById(R.id.baseView).setOnClickListener(new ViewClickListener(this));
        rootView.findViewById(R.id.buttonArea).setOnClickListener(new ButtonClickListener(this));

        // Below API 23 the theme-less getColor is used; from M on, ContextCompat is used.
        @SuppressWarnings("deprecation")
        int backgroundColor = (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                ? getResources().getColor(R.color.colorBluetoothConnecting)
                : ContextCompat.getColor(getActivity(), R.color.colorBluetoothConnecting);
        rootView.setBackgroundColor(backgroundColor);

        final TextView etCryptographyKeyButton = rootView.findViewById(R.id.buttonSecurity);
        // The watcher is added before setText, so setting the initial None label already runs the
        // watcher against rootView.
        etCryptographyKeyButton.addTextChangedListener(new SecurityTypeTextWatcher(this, rootView));
        etCryptographyKeyButton.setText(getString(R.string.btnNone));
        etCryptographyKeyButton.setOnClickListener(new SecurityButtonClickListener(this, etCryptographyKeyButton));
        rootView.findViewById(R.id.buttonOK).setOnClickListener(new OkClickListener(this));

        AppLogger.logVerbose(logTag, "onCreateView END");
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // hideKeyboard returns early if there is no view, so this call needs no null check.
        hideKeyboard(getView());
    }
}
