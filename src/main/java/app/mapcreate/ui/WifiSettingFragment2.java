/*
 * Wi-Fi connection input screen. onCreateView wires background and button-area taps, a text
 * watcher and the security-type button. OK leads to onOkClicked, which checks SSID and key, merges
 * their error messages, and either shows them or stores the settings on MapCreateActivity and
 * switches to screen 6. getSecurityName turns securityType into a display string, and onResume
 * returns to screen 1 when the setup step is NONE.
 */
package app.mapcreate.ui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.mapcreate.MapCreateActivity;

import app.area.BaseFragment;
import app.devicesetup.net.SecurityType;
import app.devicesetup.state.SetupStep;
import app.ui.dialog.MessageDialog;
import app.util.AppLogger;
import app.util.AppUtils;

/**
 * WiFFi接続情報入力画面
 */
public class WifiSettingFragment2 extends BaseFragment
{
    private static final String TAG = WifiSettingFragment2.class.getSimpleName();

    /**
     * Read when the security dialog opens and in onOkClicked. It starts as Open, which
     * getSecurityName maps to encryption_open.
     */
    SecurityType securityType = SecurityType.Open;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onCreateView START");
        View view        = inflater.inflate(R.layout.fragment_wifi_router_setting, container, false);
        View baseView    = view.findViewById(R.id.baseView);
        baseView.setOnClickListener(new PrimaryClickListener(this));
        View buttonArea = view.findViewById(R.id.buttonArea);
        buttonArea.setOnClickListener(new SecondaryClickListener(this));

        int colorCompat;
        // Resources.getColor(int) is used below API 23 (M), and newer versions go through
        // ContextCompat.getColor.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // getColor(int)
            colorCompat = getResources().getColor(R.color.colorBluetoothConnecting);
        }
        else {
            colorCompat = ContextCompat.getColor(getActivity(), R.color.colorBluetoothConnecting);
        }
        view.setBackgroundColor(colorCompat);
        TextView textView = (TextView) view.findViewById(R.id.buttonSecurity);

	// The watcher is attached before setText, so it also sees the initial btnNone text.
	textView.addTextChangedListener(new SecurityKeyTextWatcher(this, view));
        textView.setText(getString(R.string.btnNone));
        textView.setOnClickListener(new SecurityTypeClickListener(this, textView));
        view.findViewById(R.id.buttonOK).setOnClickListener(new OkClickListener(this));

        AppLogger.logVerbose(TAG, "onCreateView END");

        return view;
    }

    /**
     * Does nothing when getView() returns null.
     */
    final void onOkClicked() {
        View view = getView();
        if (view != null) {
	    String password;
	    String passwordError;
            String ssid = ((EditText) view.findViewById(R.id.etSSID)).getText().toString();
            String ssidError = AppUtils.validateSsid(getContext(), ssid);
            EditText etCryptographyKey = (EditText) view.findViewById(R.id.etCryptographyKey);
            // The key is read and checked only while its field is visible. Otherwise the password
            // is empty and cannot fail.
            if (etCryptographyKey.getVisibility() == View.VISIBLE) {
                password = etCryptographyKey.getText().toString();
                passwordError = AppUtils.validatePassword(getContext(), password);
            } else {
                password = "";
		passwordError = null;
            }
	    // Errors are merged into ssidError. Both present gives "ssid message\npassword message",
	    // one present gives that one alone, and none gives null.
	    if (ssidError != null && passwordError != null) {
	        ssidError = ssidError + "\n" + passwordError;
	    } else if (ssidError != null && passwordError == null) {
		// nothing to do.
	    } else if (ssidError == null && passwordError != null) {
		ssidError = passwordError;
	    } else {
                ssidError = null;
	    }

	    if (ssidError == null) {
            	// The enum constant's name is passed, so the default Open yields the
            	// encryption_open string.
            	sendWifiSettings(ssid, password, getSecurityName(securityType.name()));
	    } else {
            	new MessageDialog(getContext()).setMessage(ssidError).setPositiveButton(getContext().getString(R.string.btnGoBack)).show();
	    }
	}
    }

    private String getSecurityName(String securityType) {
        // Null or empty is treated as Open. Any name other than Wep or Wpa, Open included, maps to
        // encryption_open.
        if (securityType == null || "".equals(securityType)) {
            securityType = "Open";
        }
        int resId;
        if ("Wep".equals(securityType)) {
            resId = R.string.encryption_wep;
        } else if ("Wpa".equals(securityType)) {
            resId = R.string.encryption_wpa;
        } else {
            resId = R.string.encryption_open;
        }

        return getString(resId);
    }

    /**
     * Does nothing if there is no context or the view is null.
     */
    final void hideKeyboard(View view)
    {
        Context ctx = getContext();
        if (ctx != null && view != null) {
            InputMethodManager imm = (InputMethodManager)ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Ignored unless the host is a MapCreateActivity. The settings are stored before
     * switchFragmentIfActive(6) is called.
     */
    private void sendWifiSettings(String ssid, String password, String securityName)
    {
        FragmentActivity hostActivity = getActivity();
        if (hostActivity instanceof MapCreateActivity) {
            MapCreateActivity activity = (MapCreateActivity)hostActivity;
            activity.setDeviceInfo(ssid, password, securityName);
            activity.switchFragmentIfActive(6);
        }
    }

    @Override
    public void onResume() {
        AppLogger.logVerbose(TAG, "onResume START");
        super.onResume();

        FragmentActivity hostActivity = getActivity();
        if (hostActivity instanceof MapCreateActivity) {
            MapCreateActivity activity = (MapCreateActivity)hostActivity;
            SetupStep currentSetupStep = activity.getSetupStep();
            if (currentSetupStep == SetupStep.NONE) {
                // Step NONE sends the activity back to screen 1 instead of staying on this input
                // screen.
                activity.goToFragment(1);
            }
        }
        AppLogger.logVerbose(TAG, "onResume END");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super.onDestroyView(), and hideKeyboard tolerates a null view.
        hideKeyboard(getView());
    }
}
