package belrimex;

import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.bluetoothconnect.BluetoothConnectActivity;

import java.util.ArrayList;
import java.util.List;

import app.area.BaseFragment;
import app.ble.WifiNetwork;
import app.ui.dialog.MessageDialog;
import app.util.AppLogger;
import app.util.AppUtils;
import machine.BluetoothConnectListener;
import machine.MachineCommand;

/**
 * Screen for selecting SSID (router name) connected to bluetooth connect.
 */
public class WifiRouterSelectFragment extends BaseFragment implements BluetoothConnectListener {
    static final String TAG = WifiRouterSelectFragment.class.getSimpleName();
    /** root view. */
    private View rootView = null;
    /** Adapter for WIFI router list. */
    private RouterListAdapter adapter = null;
    /** TextView elemment for MAC address.  */
    private TextView macAddressTextView = null;
    /** Label for last item in list "Others". */
    private String otherLabel = null;
    /** Label for connection settings "Open". */
    private String openLabel = null;
    /** Label for connection settings "WEP". */
    private String wepLabel = null;
    /** Label for connection settings "WPA/WPA2". */
    private String wpaLabel = null;

    /** true while connecting. */
    boolean connecting = false;
    /** true if a failed manual request shows the retry dialog. */
    private boolean retryOnFail = false;
    /** true if disconnected. */
    boolean disconnected = false;

    /** Use for show many kind of dialog */
    MessageDialog dialog = null;

    /** true while recreating. */
    private boolean recreating = false;

    /**
     * Asks the activity to cancel the setup.
     */
    final void requestActivityReconnect() {
        // Does nothing when the fragment is detached or hosted by another activity type.
        FragmentActivity actiivty = getActivity();
        if (actiivty instanceof BluetoothConnectActivity) {
            ((BluetoothConnectActivity) actiivty).cancelSetup();
        }
    }

    /**
     * Adds router item to list.
     * @param routers : Item list.
     */
    private void addRouters(final WifiNetwork[] routers) {
        // Does nothing before onCreateView creates the adapter, or when routers is null. Items are
        // added after what the adapter already holds; only connectWifi(true) clears it first.
        if (adapter != null) {
            if(null != routers){
                // Adds items.
                for (WifiNetwork router : routers) {
                    adapter.add(router);
                }
                // Special item "Others".
                WifiNetwork last = new WifiNetwork(otherLabel, "0", "");
                adapter.add(last);
                // Applies
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns encryption method by encryption text.
     * @param text : Encryption text.
     * @return Encryption label (Open, WEP, WPA).
     */
    final String encryptionLabelOf(final String text) {
        // WEP is tested before WPA, so text containing both labels maps to WEP. Null, empty, or
        // text containing neither label maps to the Open label.
        String in = "";
        if (null != text && !"".equals(text)) {
            // Checks WEP.
            if (text.contains(wepLabel)) {
                in = (wepLabel);
            } else {
                // Checks WPA.
                if (text.contains(wpaLabel)) {
                    in = (wpaLabel);
                } else {
                    // Default open.
                    in = (openLabel);
                }
            }
        } else {
            // Default open.
            in = (openLabel);
        }
        return in;
    }

    /**
     * Requests the WIFI router list.
     * @param manual : Flag for automatic request (false) or manual request (true).
     * A failed manual request shows the retry dialog.
     */
    final void connectWifi(final boolean manual) {
        // Acts only while hosted by BluetoothConnectActivity; otherwise no flag or progress
        // changes.
        FragmentActivity activity = getActivity();
        if (activity instanceof BluetoothConnectActivity) {
            boolean sent = false;
            // Current status
            if (manual) {
                // Start command.
                adapter.clear();
                // The adapter was cleared just above, so the reply does not add to the old rows.
                BluetoothConnectActivity bact = (BluetoothConnectActivity) activity;
                sent = bact.requestSsidList(true);
            } else {
                BluetoothConnectActivity bact = (BluetoothConnectActivity) activity;
                // An automatic request is sent only after GET_ID or GET_WIFI_STATUS. During
                // GET_SSID_LIST or GET_MAC_ADDR it returns with flags untouched. Any other state
                // leaves sent false and goes to step 2.
                MachineCommand comm = bact.getConnectionState();
                if (comm == MachineCommand.GET_ID || comm == MachineCommand.GET_WIFI_STATUS) {
                    sent = bact.requestSsidList(false);
                } else if (comm == MachineCommand.GET_SSID_LIST || comm == MachineCommand.GET_MAC_ADDR) {
                    // Connecting.
                    return;
                }
            }

            // retryOnFail records whether this request was manual, so onDisconnect and
            // onWifiListReceived choose between the retry dialog and navigation.
            if (sent) {
                retryOnFail = manual;
                connecting = true;
                ((BluetoothConnectActivity) activity).showProgress();
            } else {
                // On a failed send both flags are cleared, so a later disconnect does not report
                // this request.
                retryOnFail = false;
                connecting = false;
                // Error.
                if (manual) {
                    showRetryError();
                } else {
                    ((BluetoothConnectActivity) activity).navigateToStep(2);
                }
            }
        }
    }

    /**
     * Checks whether the row is the last "Others" item.
     * @param info : WIFI router info.
     * @param position : Row position.
     * @return true if "Others".
     */
    final boolean isAddItem(final WifiNetwork info, final int position) {
        // Both the position and the SSID must match: a real network whose SSID equals the Others
        // label on another row is not treated as Others.
        boolean above = false;
        if (null == adapter) {
            return false;
        }
        if (null == info) {
            return false;
        }
        // Last item is "Others".
        // Name also "Others".
        if (position == adapter.getCount() - 1 && otherLabel.equals(info.getSsid())) {
            above = true;
        }
        return above;
    }

    /**
     * Checks label is encrption one or not.
     * @param label : Encrption label.
     * @return true if Encrption is WEP or WPA.
     */
    final boolean isEncryptedLabel(final String label) {
        // Null and empty give false; otherwise true when the label contains the WEP or WPA label.
        if (null == label) {
            return false;
        }
        if ("".equals(label)) {
            return false;
        }
        return (label.contains(wepLabel) || label.contains(wpaLabel));
    }

    /**
     * Shows password dialog.
     * Connects machine.
     * @param info : Connected WIFI SSID.
     */
    final void showPasswordDialog(final WifiNetwork info) {
        // A new dialog is built on each call; this local shadows the dialog field, which is left
        // unchanged.
        final MessageDialog dialog = new MessageDialog(getContext());
        TextInputLayout textInputLayout = new TextInputLayout(getContext());
        final EditText editText = new EditText(getContext());
        // Add common view to Dialog.
        dialog.setTitle(getString(R.string.prompt_password));
        // The password variation hides the typed text; the end icon set below lets the user reveal
        // it.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        editText.setBackgroundResource(R.drawable.edittext_background);
        int padding = AppUtils.getPxFromDp(getContext(), 8);
        editText.setPadding(padding, padding, padding, padding);
        textInputLayout.setEndIconMode(TextInputLayout.END_ICON_PASSWORD_TOGGLE);
        // TextInputLayout takes the EditText child as its input field, which the password toggle
        // acts on.
        textInputLayout.addView(editText, 0, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog.setTopView(textInputLayout);


        // Connect is on the negative button and Cancel on the positive one; the listener gets the
        // dialog, field and network it needs.
        dialog.setNegativeButtonWithListener(getString(R.string.btnConnect), new PasswordConfirmListener(this, dialog, editText, info));
        dialog.setPositiveButton(getString(R.string.btnCancel));

        dialog.show();
    }

    /**
     * Shows Error Dialog when failed to DEVICE communicate.
     */
    private void showRetryError() {
        // Shown after a failed manual request, or when a manual request is disconnected or gets no
        // list.
        final MessageDialog dialog = new MessageDialog(getContext());
        dialog.setMessage(getString(R.string.getSsidListRetryError));
        dialog.alignMessageLeft();
        // OK
        dialog.setPositiveButtonWithListener(getString(R.string.btnOk), new DialogOkListener(this, dialog));
        // Shows
        dialog.show();
    }

    /** Requests step 5 from the activity. */
    final void stopWifiScan() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BluetoothConnectActivity) {
            ((BluetoothConnectActivity) activity).navigateIfBusy(5);
        }
    }

    /**
     * Sends WIFI settings to DEVICE.
     * @param ssid SSID.
     * @param psw PassWord.
     * @param encrytion Connection settings.
     */
    final void sendWifiSettings(String ssid, String psw, String encrytion) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BluetoothConnectActivity) {
            ((BluetoothConnectActivity) activity).setSetupInfo(ssid, psw, encrytion);
            ((BluetoothConnectActivity) activity).navigateIfBusy(6);
        }
    }

    @Override
    public void onResume() {
        AppLogger.logVerbose(TAG, "onResume START");
        super.onResume();
        FragmentActivity activity = getActivity();
        if (activity instanceof BluetoothConnectActivity) {
            // A NONE state means there is nothing to query. After recreation the flow restarts at
            // step 1; otherwise it stays put without requesting the list.
            if (((BluetoothConnectActivity)activity).getConnectionState() == MachineCommand.NONE) {
                if (recreating) {
                    ((BluetoothConnectActivity)activity).navigateToStep(1);
                    AppLogger.logVerbose(TAG, "onResume END for recreating");
                } else {
                    AppLogger.logVerbose(TAG, "onResume END for error");
                }
                return;
            }
        }
        // Get routers id.
        connectWifi(false);
        AppLogger.logVerbose(TAG, "onResume END");
    }

    @Override
    public void onDisconnect() {
        AppLogger.logVerbose(TAG, "onDisconnect START");
        FragmentActivity activity = getActivity();
        if (activity instanceof BluetoothConnectActivity) {
            // disconnected is set on every disconnect, even with no request pending; only a
            // pending request is reported to the user.
            disconnected = true;
            if (connecting) {
                ((BluetoothConnectActivity) activity).dismissProgressDialog();
                if (retryOnFail) {
                    showRetryError();
                } else {
                    ((BluetoothConnectActivity) activity).onDisconnect();
                    ((BluetoothConnectActivity) activity).navigateToStep(2);
                }
            }
            // Cleared so that a reply arriving after the disconnect does not show the retry dialog
            // again.
            retryOnFail = false;
        }
        AppLogger.logVerbose(TAG, "onDisconnect END");
    }

    public void onMacAddressReceived(String macAdddress) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BluetoothConnectActivity) {
            // A null address sends the flow back to step 2. In both cases progress is dismissed
            // and connecting is cleared.
            if (null != macAdddress) {
                macAddressTextView.setText(macAdddress);
            } else {
                // Error for MAC is needed.
                ((BluetoothConnectActivity)activity).navigateToStep(2);
            }
            ((BluetoothConnectActivity)activity).dismissProgressDialog();
            connecting = false;
        }
    }

    public void onWifiListReceived(WifiNetwork[] ssids) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BluetoothConnectActivity) {
            // A null list is a failure: the retry dialog for a manual request, otherwise step 2.
            if (null == ssids) {
                ((BluetoothConnectActivity)activity).dismissProgressDialog();
                if (retryOnFail) {
                    showRetryError();
                } else {
                    ((BluetoothConnectActivity)activity).navigateToStep(2);
                }
            } else {
                addRouters(ssids);
            }
            // Only a manual request dismisses progress and clears connecting here; after an
            // automatic request they stay set until onMacAddressReceived clears them.
            if (retryOnFail) {
                ((BluetoothConnectActivity)activity).dismissProgressDialog();
                connecting = false;
            }
            retryOnFail = false;
        }
    }

    // Override methods.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onCreate START");
        super.onCreate(savedInstanceState);
        // String resources.
        otherLabel = getString(R.string.labelOther);
        openLabel = getString(R.string.encryption_open);
        wepLabel = getString(R.string.encryption_wep);
        wpaLabel = getString(R.string.encryption_wpa);
        // Flag for showing error.
        if (null != savedInstanceState) {
            // A saved state means the fragment was recreated; onResume then goes back to step 1 if
            // the connection state is NONE.
            recreating = true;
        }
        AppLogger.logVerbose(TAG, "onCreate END");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onCreateView START");
        // Common view.
        rootView = inflater.inflate(R.layout.fragment_wifi_router_select, container, false);
        // Background color.
        if(Build.VERSION.SDK_INT < 23){
            // Below API 23 the color is read through Resources.getColor without a theme.
            rootView.setBackgroundColor(getResources().getColor(R.color.colorBluetoothConnecting));
        }
        else{
            int nColor = ContextCompat.getColor(getActivity(), R.color.colorBluetoothConnecting);
            rootView.setBackgroundColor(nColor);
        }

        // Handles the back key.
        rootView.setFocusable(true);
        // The root view must be focusable and hold focus for its key listener to receive the back
        // key.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new BackKeyListener2(this));
        // Re-search wifi listener
        rootView.findViewById(R.id.btnResearch).setOnClickListener(new ResearchClickListener(this));

        // WIFI Router list.
        ListView listView = rootView.findViewById(R.id.wifi_list_view);
        // The adapter starts empty; routers the activity already holds are added at once, so a
        // recreated view shows them without a new request.
        ArrayList<WifiNetwork> ssidsList = new ArrayList<>();
        adapter = new RouterListAdapter(this, getContext(), ssidsList);
        // Set Machine ID.
        FragmentActivity activity = getActivity();
        if (activity instanceof BluetoothConnectActivity) {
            // SSID list.
            addRouters(((BluetoothConnectActivity) activity).getSsidList());
            ((TextView)rootView.findViewById(R.id.macaddress_text_view)).setText(((BluetoothConnectActivity)activity).getMachineId());
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new RouterItemClickListener(this));
        // Label for MAC address.
        macAddressTextView = rootView.findViewById(R.id.macaddress_text_view);
        AppLogger.logVerbose(TAG, "onCreateView END");
        return rootView;
    }

    @Override
    public void onDestroyView() {
        AppLogger.logVerbose(TAG, "onDestroyView START");
        super.onDestroyView();
        // Gives up the focus taken in onCreateView, so the back key listener stops receiving keys.
        rootView.setFocusable(false);
        rootView.setFocusableInTouchMode(false);
        rootView.clearFocus();
        AppLogger.logVerbose(TAG, "onDestroyView END");
    }
}
