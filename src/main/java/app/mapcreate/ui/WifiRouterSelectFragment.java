/*
 * Lets the user pick a Wi-Fi router during device setup, hosted by MapCreateActivity. onResume
 * asks the host for an SSID list through connectWifi, and the results come back through
 * onNetworksLoaded and showMacAddress. A Bluetooth drop arrives through onDisconnect. The flags
 * connecting and retryMode are shared by these callbacks and decide whether to close the progress
 * display, offer a retry dialog or send the host to fragment 2. Helper listener classes call back
 * into the package-private methods here, such as showPasswordDialog, saveWifiSettings and
 * connectWifi.
 */
package app.mapcreate.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.mapcreate.MapCreateActivity;

import java.util.ArrayList;

import androidx.fragment.app.FragmentActivity;
import app.area.BaseFragment;
import app.ble.WifiNetwork;
import machine.BluetoothConnectListener;
import app.devicesetup.state.SetupStep;
import app.ui.dialog.MessageDialog;
import app.util.AppLogger;
import app.util.AppUtils;
import androidx.core.content.ContextCompat;

public class WifiRouterSelectFragment extends BaseFragment implements BluetoothConnectListener {
    // Used only for logging
    static final String TAG = WifiRouterSelectFragment.class.getSimpleName();

    /**
     * Kept so that onDestroyView can undo the focus set up in onCreateView.
     */
    private View rootView = null;
    /**
     * Null until onCreateView runs; addNetworks and isAddItem do nothing or return false while it
     * is null.
     */
    private WifiRouterAdapter adapter = null;
    /**
     * Assigned at the end of onCreateView. showMacAddress uses it without a null check, so it
     * needs the view to exist.
     */
    private TextView macAddressView = null;
    /**
     * All four labels are loaded from string resources in onCreate. Encryption is detected by
     * checking whether a string contains the WEP or WPA label.
     */
    private String otherLabel = null;
    private String openLabel = null;
    private String wepLabel = null;
    private String wpaLabel = null;
    /**
     * True while an SSID request started by connectWifi is outstanding with progress shown;
     * onDisconnect only reacts while it is true.
     */
    boolean connecting = false;
    /**
     * True when the outstanding request came from a retry. A failure then shows the retry dialog
     * instead of moving to fragment 2.
     */
    private boolean retryMode = false;
    /**
     * Set on a Bluetooth drop and never cleared in this class.
     */
    boolean disconnected = false;
    MessageDialog dialog = null;
    /**
     * True when onCreate received saved state, which means the system rebuilt this fragment.
     */
    private boolean recreating = false;

    /**
     * Cancels setup on the host; does nothing if the host is any other activity.
     */
    final void returnToMapCreate() {
        FragmentActivity activity = getActivity();
        if (activity instanceof MapCreateActivity) {
            ((MapCreateActivity) activity).cancelSetup();
        }
    }

    /**
     * Appends each network in order, then the "other" entry. If the adapter or array is null,
     * nothing is added, not even that entry. For example, two networks give three rows, with
     * "other" last.
     */
    private void addNetworks(WifiNetwork[] networks) {
        if (adapter != null && networks != null) {
            for (WifiNetwork network : networks) {
                adapter.add(network);
            }
            // The last entry lets the user enter a network that is not in the list
            WifiNetwork otherItem = new WifiNetwork(otherLabel, "0", "");
            adapter.add(otherItem);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the WEP label if the string contains it, otherwise the WPA label if contained,
     * otherwise the open label. WEP is checked first, so a string containing both labels yields
     * WEP. Null or empty input yields open.
     */
    final String encryptionOf(String ssid) {
        if (ssid != null && !"".equals(ssid)) {
            if (ssid.contains(this.wepLabel)) {
                return wepLabel;
            } else if (ssid.contains(wpaLabel)) {
                return wpaLabel;
            }
        }
        return openLabel;
    }

    /**
     * A retry clears the list and always sends a fresh request. Otherwise the request is sent only
     * in GET_ID or GET_WIFI_STATUS. GET_SSID_LIST or GET_MAC_ADDR returns without touching the
     * flags, since a request is already under way. Any other step leaves connected false and falls
     * into the failure path below.
     */
    final void connectWifi(boolean retry) {
        FragmentActivity activity = getActivity();
        if (activity instanceof MapCreateActivity) {
            boolean connected = false;
            SetupStep currentStep;
            if (retry) {
                adapter.clear();
                connected = ((MapCreateActivity) activity).requestSsidList(true);
            } else {
                currentStep = ((MapCreateActivity) activity).getSetupStep();
                if (currentStep == SetupStep.GET_ID || currentStep == SetupStep.GET_WIFI_STATUS) {
                    connected = ((MapCreateActivity) activity).requestSsidList(false);
                } else if (currentStep == SetupStep.GET_SSID_LIST || currentStep == SetupStep.GET_MAC_ADDR) {
                    return;
                }
            }

            // On success the mode is recorded and progress is shown until a callback arrives. On
            // failure both flags are cleared, then a retry shows its dialog and a first attempt
            // sends the host to fragment 2.
            if (connected) {
                retryMode = retry;
                connecting = true;
                ((MapCreateActivity) activity).showProgress();
            } else {
                retryMode = false;
                connecting = false;
                if (retry) {
                    showRetryDialog();
                } else {
                    ((MapCreateActivity) activity).goToFragment(2);
                }
            }
        }
    }

    /**
     * True only for the last row when its SSID equals the "other" label, which is the entry
     * addNetworks appends. With three networks plus "other", getCount is 4 and only position 3
     * matches.
     */
    final boolean isAddItem(WifiNetwork network, int position) {
        if (adapter == null) {
            return false;
        }
        if (network == null) {
            return false;
        }
        return position == adapter.getCount() - 1 && otherLabel.equals(network.getSsid());
    }

    /**
     * Uses the same containment test as encryptionOf. Null or empty input counts as not encrypted.
     */
    final boolean isEncrypted(String ssid) {
        if (ssid != null) {
            if ("".equals(ssid)) {
                return false;
            }

            return ssid.contains(wepLabel) || ssid.contains(wpaLabel);
        }
        return false;
    }

    /**
     * Builds a dialog whose password field sits inside a TextInputLayout with a visibility toggle.
     * The connect button, which is the negative button, passes the dialog, the field and the
     * chosen network to WifiConfirmClickListener. Cancel is the positive button and has no
     * listener.
     */
    final void showPasswordDialog(WifiNetwork network) {
        MessageDialog messageDialog = new MessageDialog(this.getContext());
        TextInputLayout textInputLayout = new TextInputLayout(this.getContext());
        EditText editText = new EditText(this.getContext());
        messageDialog.setTitle(this.getString(R.string.prompt_password));
        editText.setInputType(129);
        editText.setBackgroundResource(R.drawable.edittext_background);
        // The 8dp padding is converted to pixels so that it scales with screen density.
        int dp8 = AppUtils.getPxFromDp(this.getContext(), 8);
        editText.setPadding(dp8, dp8, dp8, dp8);
        textInputLayout.setEndIconMode(TextInputLayout.END_ICON_PASSWORD_TOGGLE);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textInputLayout.addView(editText, 0, layoutParams);
        messageDialog.setTopView(textInputLayout);
        messageDialog.setNegativeButtonWithListener(this.getString(R.string.btnConnect),
                new WifiConfirmClickListener(this, messageDialog, editText, network));
        messageDialog.setPositiveButton(this.getString(R.string.btnCancel));
        messageDialog.show();
    }

    /**
     * Shown after a failed retry; the OK button is handled by RouterConfirmClickListener with this
     * dialog.
     */
    private void showRetryDialog() {
        MessageDialog retryDialog = new MessageDialog(this.getContext());
        retryDialog.setMessage(this.getString(R.string.getSsidListRetryError));
        retryDialog.alignMessageLeft();
        retryDialog.setPositiveButtonWithListener(this.getString(R.string.btnOk),
                new RouterConfirmClickListener(this, retryDialog));
        retryDialog.show();
    }

    final void showConnectingStep() {
        FragmentActivity a = getActivity();
        if (a instanceof MapCreateActivity) {
            ((MapCreateActivity) a).switchFragmentIfActive(5);
        }
    }

    /**
     * Stores the credentials on the host before switching to fragment 6, so that the next screen
     * can read them. With any other host nothing is stored.
     */
    final void saveWifiSettings(String ssid, String password, String security) {
        FragmentActivity activity = getActivity();
        if (activity instanceof MapCreateActivity) {
            ((MapCreateActivity) activity).setDeviceInfo(ssid, password, security);
            ((MapCreateActivity) activity).switchFragmentIfActive(6);
        }
    }

    /**
     * If setup is at NONE, no request is made. A fragment rebuilt from saved state sends the host
     * back to fragment 1, and otherwise the screen stays as it is. At any other step the list is
     * requested.
     */
    @Override
    public void onResume() {
        AppLogger.logVerbose(TAG, "onResume START");
        super.onResume();
        // Check the current state
        FragmentActivity a = this.getActivity();
        if (a instanceof MapCreateActivity) {
            SetupStep currentStep = ((MapCreateActivity) a).getSetupStep();
            if (currentStep == SetupStep.NONE) {
                if (this.recreating) {
                    ((MapCreateActivity) a).goToFragment(1);
                    AppLogger.logVerbose(TAG, "onResume END for recreating");
                } else {
                    AppLogger.logVerbose(TAG, "onResume END for error");
                }
                return;
            }
        }

        connectWifi(false);
        AppLogger.logVerbose(TAG, "onResume END");
    }

    /**
     * Progress is only closed while a request is outstanding. A retry then offers the retry
     * dialog, and a first attempt tells the host and moves to fragment 2. retryMode is reset in
     * every case, but connecting is left as it was.
     */
    @Override
    public void onDisconnect() {
        AppLogger.logVerbose(TAG, "onDisconnect START");
        FragmentActivity activity = getActivity();
        if (activity instanceof MapCreateActivity) {
            disconnected = true;
            if (connecting) {
                ((MapCreateActivity) activity).dismissProgressDialog();
                if (retryMode) {
                    showRetryDialog();
                } else {
                    ((MapCreateActivity) activity).onDisconnect();
                    ((MapCreateActivity) activity).goToFragment(2);
                }
            }
            retryMode = false;
        }

        AppLogger.logVerbose(TAG, "onDisconnect END");
    }

    /**
     * A null address counts as a failure and moves the host to fragment 2. Either way, progress is
     * closed and connecting is cleared.
     */
    public void showMacAddress(String macAddress) {
        FragmentActivity activity = getActivity();
        if (activity instanceof MapCreateActivity) {
            if (macAddress != null) {
                macAddressView.setText(macAddress);
            } else {
                ((MapCreateActivity) activity).goToFragment(2);
            }

            ((MapCreateActivity) activity).dismissProgressDialog();
            this.connecting = false;
        }
    }

    /**
     * A null array means the SSID request failed. It is handled like a disconnect: the retry
     * dialog for a retry, fragment 2 otherwise.
     */
    public void onNetworksLoaded(WifiNetwork[] networks) {
        FragmentActivity activity = getActivity();
        if (activity instanceof MapCreateActivity) {
            if (networks == null) {
                // trying to acquire SSID list is failed, alert dialog displayed
                ((MapCreateActivity) activity).dismissProgressDialog();
                if (retryMode) {
                    showRetryDialog();
                } else {
                    ((MapCreateActivity) activity).goToFragment(2);
                }
            } else {
                addNetworks(networks);
            }

            // Only a retry finishes here. After a first load, progress and connecting are left as
            // they are, and showMacAddress is the method in this class that clears them.
            if (retryMode) {
                ((MapCreateActivity) activity).dismissProgressDialog();
                this.connecting = false;
            }
            retryMode = false;
        }
    }

    /**
     * The labels are loaded here so they are set before onCreateView and the list logic compare
     * against them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onCreate START");
        super.onCreate(savedInstanceState);
        otherLabel = getString(R.string.labelOther);
        openLabel = getString(R.string.encryption_open);
        wepLabel = getString(R.string.encryption_wep);
        wpaLabel = getString(R.string.encryption_wpa);

        if (savedInstanceState != null) {
            recreating = true;
        }
        AppLogger.logVerbose(TAG, "onCreate END");
    }

    /**
     * The adapter is pre-filled with any networks the host already holds, so a rebuilt view shows
     * the list without a new request. The address text view first shows the host's getSsid value
     * until showMacAddress replaces it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onCreateView START");
        rootView = inflater.inflate(R.layout.fragment_wifi_router_select, container, false);
        // Below Android M the plain Resources lookup is used, otherwise ContextCompat.
        rootView.setBackgroundColor(Build.VERSION.SDK_INT < Build.VERSION_CODES.M ?
                this.getResources().getColor(R.color.colorBluetoothConnecting) :
                ContextCompat.getColor(this.getActivity(), R.color.colorBluetoothConnecting));

        // The root must be focusable and focused, or BackKeyListener3 would not receive key events
        // such as the back key.
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new BackKeyListener3(this));

        View researchBtn = rootView.findViewById(R.id.btnResearch);
        researchBtn.setOnClickListener(new ResearchWifiClickListener(this));

        ListView wifiListView = rootView.findViewById(R.id.wifi_list_view);
        adapter = new WifiRouterAdapter(this, this.getContext(), new ArrayList<>());
        FragmentActivity a = this.getActivity();
        if (a instanceof MapCreateActivity) {
            MapCreateActivity activity = (MapCreateActivity) a;
            addNetworks(activity.getNetworks());
            TextView macAddressView = rootView.findViewById(R.id.macaddress_text_view);
            macAddressView.setText(activity.getSsid());
        }
        wifiListView.setAdapter(adapter);
        wifiListView.setOnItemClickListener(new WifiRouterItemClickListener(this));

        macAddressView = rootView.findViewById(R.id.macaddress_text_view);
        AppLogger.logVerbose(TAG, "onCreateView END");

        return rootView;
    }

    @Override
    public void onDestroyView() {
        AppLogger.logVerbose(TAG, "onDestroyView START");
        super.onDestroyView();
        // Undoes the focus set in onCreateView.
        rootView.setFocusable(false);
        rootView.setFocusableInTouchMode(false);
        rootView.clearFocus();
        AppLogger.logVerbose(TAG, "onDestroyView END");
    }
}
