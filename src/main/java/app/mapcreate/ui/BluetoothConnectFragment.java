/*
 * Runs the Bluetooth connection waiting screen on top of BluetoothWaitingFragment. onResume reads
 * the host MapCreateActivity's setup step and then either sends it back to screen 1, starts a
 * search, or shows a connection-failure dialog whose button relaunches MapCreateActivity.
 * Cancelling stops the search and connection instead of cancelling setup. The activity stored in
 * onCreateView lets retryConnection and postFirmwareUpdateDialog post firmware-update dialogs to
 * the UI thread.
 */
package app.mapcreate.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.mapcreate.MapCreateActivity;

import app.devicesetup.state.SetupStep;
import app.ui.dialog.MessageDialog;
import app.util.AppLogger;

/**
 * Bluetooth接続待ち(接続中)画面
 */
public class BluetoothConnectFragment extends BluetoothWaitingFragment
{
    private static final   String TAG            = BluetoothConnectFragment.class.getSimpleName();

    private View rootView = null;

    Activity activity = null;

    /**
     * Set once a failure dialog has been shown or a Bluetooth state change has arrived. While it
     * is true, the NONE branch of onResume neither searches again nor shows another dialog.
     */
    private boolean connectionFailureShown = false;

    @Override
    public void onResume() {
        AppLogger.logVerbose(TAG, "onResume START");

        super.onResume();
        FragmentActivity hostActivity = getActivity();
        if (hostActivity instanceof MapCreateActivity) {
            MapCreateActivity mapCreateActivity = (MapCreateActivity)hostActivity;
            SetupStep currentSetupStep = mapCreateActivity.getSetupStep();
            if (currentSetupStep == SetupStep.NONE) {
                // restored comes from the base onCreate and is true when the fragment was
                // recreated from saved state. In that case no new search starts and the activity
                // moves to screen 1.
                if (restored) {
                    mapCreateActivity.goToFragment(1);
                }
                else {
                    // The flag is tested first, so once it is set search() is not called at all. A
                    // false result from search() counts as a failure.
                    if (!connectionFailureShown && !mapCreateActivity.search()) {
                        connectionFailureShown = true;
                        showBluetoothFailureDialog();
                    }
                }
            } else if (currentSetupStep != SetupStep.SEARCH && currentSetupStep != SetupStep.CONNECT) {
                connectionFailureShown = true;
                showBluetoothFailureDialog();
            }
        }
        AppLogger.logVerbose(TAG, "onResume END");
    }

    /**
     * Replaces the base cancelSetup call with stopSearchConnect and hides the progress bar.
     */
    @Override
    protected void onWaitingCancel() {
        FragmentActivity f = getActivity();
        if (f instanceof MapCreateActivity) {
            // rootView is assigned in onCreateView, so this needs the view to have been created.
            rootView.findViewById(R.id.progressBar).setVisibility(View.INVISIBLE);
            ((MapCreateActivity)f).stopSearchConnect();
        }
    }

    private void onTopButtonClicked(MessageDialog dialog, View v) {
        if (activity instanceof MapCreateActivity) {
            ((MapCreateActivity)activity).cancelMapRange();
        }
        dialog.dismiss();
    }

    /**
     * Its top button cancels the map range on the host and then closes the dialog. It uses a
     * different layout from the one FirmwareUpdateDialogTask shows.
     */
    private void showFirmwareUpdateDialog() {
        MessageDialog dialog = new MessageDialog(getContext());
        dialog.setBottomLayoutResource(R.layout.dialog_maprange_firm_update);
        dialog.setPositiveButtonWithListener(getString(R.string.dialog_button_top),
                                             v -> BluetoothConnectFragment.this.onTopButtonClicked(dialog, v));
        dialog.show();
    }

    /**
     * Every call marks the failure as handled, but only state 1 shows the dialog. Any other state
     * just stops later search attempts in onResume.
     */
    public void onBluetoothStateChanged(int state) {
        connectionFailureShown = true;
        if (state == 1) {
            showBluetoothFailureDialog();
        }
    }

    private void showBluetoothFailureDialog() {
        // Nothing is shown while isAdded() is false.
        if (isAdded()) {
            MessageDialog dialog = new MessageDialog(getContext());
            dialog.setBottomLayoutResource(R.layout.dialog_mapcreate_bluetooth_connection_failure);
            dialog.setPositiveButtonWithListener(getString(R.string.dialog_button_top),
                                                 new MapCreateRelaunchListener(this, dialog));
            dialog.show();        
        }
    }

    public void retryConnection() {
        if (activity != null && isAdded()) {
            // The task shows a dialog with a terminate button. Both posting methods do nothing
            // before onCreateView has stored activity or while the fragment is not added.
            activity.runOnUiThread(new FirmwareUpdateDialogTask(this));
        }
    }

    public void postFirmwareUpdateDialog() {
        if (activity != null && isAdded()) {
            activity.runOnUiThread(() -> BluetoothConnectFragment.this.showFirmwareUpdateDialog());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onCreateView START");

        rootView = super.onCreateView(inflater, container, savedInstanceState);

        TextView textDescription = (TextView) rootView.findViewById(R.id.statusMessage);
        textDescription.setText(R.string.mapWaitingBluetoothConnect);
        activity = getActivity();

        AppLogger.logVerbose(TAG, "onCreateView END");

        return rootView;
    }
}
