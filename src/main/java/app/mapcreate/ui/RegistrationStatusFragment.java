/*
 * Shows a waiting screen while the machine's registration is confirmed over Bluetooth. On resume
 * it reads the activity's setup step and then starts machine registration, starts the registration
 * activity, or shows a failure or connection-error dialog. Both dialogs lead back to retry. As a
 * BluetoothConnectListener it records disconnects in the inherited disconnected flag and calls
 * retry on errors.
 */
package app.mapcreate.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.mapcreate.MapCreateActivity;

import machine.BluetoothConnectListener;
import app.devicesetup.state.SetupStep;
import app.ui.dialog.MessageDialog;
import app.util.AppLogger;

public class RegistrationStatusFragment extends BaseBluetoothFragment implements BluetoothConnectListener {
    private static final String TAG = RegistrationStatusFragment.class.getSimpleName();

    /**
     * Chooses by disconnected, which onDisconnect sets: true goes to step 1, false cancels the
     * connection. Both calls go explicitly to the base class through super.
     */
    final void retry() {
        if (this.disconnected) {
            super.goToStep(1);
        } else {
            super.cancelConnection();
        }
    }

    /**
     * Does nothing when the host is not a MapCreateActivity. GET_WIFI_STATUS and SETUP_SSID_PSK
     * try registration, REGISTER_MACHINE and REGISTERED_MACHINE return with nothing done, and any
     * other step falls through to the failure dialog.
     */
    private void checkRegistrationStatus() {
        FragmentActivity activity = getActivity();
        if (activity instanceof MapCreateActivity) {
            MapCreateActivity mapCreateActivity = (MapCreateActivity) activity;
            SetupStep step = mapCreateActivity.getSetupStep();
            if (step != SetupStep.GET_WIFI_STATUS && step != SetupStep.SETUP_SSID_PSK) {
                if (step == SetupStep.REGISTER_MACHINE || step == SetupStep.REGISTERED_MACHINE) {
                    return;
                }
            } else if (mapCreateActivity.isPartIdEmpty()) {
                mapCreateActivity.startRegistrationActivity();
                return;
            } else if (mapCreateActivity.hasMyDeviceChangeGuidance()) {
                mapCreateActivity.setSetupStep(SetupStep.NONE);
                showConnectionErrorDialog();
                return;
            } else if (mapCreateActivity.registerMachine()) {
                return;
            }
            // Reached for steps other than the four named ones, and when registerMachine returns
            // false.
            showRegistrationFailureDialog();
        }
    }

    private void showRegistrationFailureDialog() {
        if (isAdded()) {
            // Each call builds a fresh dialog whose close button dismisses it and runs retry.
            MessageDialog messageDialog = new MessageDialog(getContext());
            messageDialog.setTitle(getString(R.string.labelTitleRegistrationFailure));
            messageDialog.setBottomLayoutResource(R.layout.dialog_registration_failure);
            messageDialog.setPositiveButtonWithListener(getString(R.string.close), new RegistrationFailureRetryListener(this, messageDialog));
            messageDialog.show();
        }
    }

    private void showConnectionErrorDialog() {
        if (isAdded()) {
            MessageDialog messageDialog = new MessageDialog(getContext());
            messageDialog.setMessage(getString(R.string.bluetoothRepairMachineConnectError));
            messageDialog.alignMessageLeft();
            messageDialog.setPositiveButtonWithListener(getString(R.string.btnOk), new ConnectErrorOkListener(this, messageDialog));
            messageDialog.show();
        }
    }

    @Override
    public void onError(Exception exc) {
        retry();
    }

    @Override
    public void onResume() {
        AppLogger.logVerbose(TAG, "onResume START");
        super.onResume();
        FragmentActivity activity = getActivity();
        if (activity instanceof MapCreateActivity) {
            MapCreateActivity mapCreateActivity = (MapCreateActivity) activity;
            // When the step is NONE, the checks are skipped. A fragment restored from saved state
            // moves on with goToFragment(1). One reached after the connection-error path, which
            // sets NONE itself, stays and leaves the dialog to call retry.
            if (mapCreateActivity.getSetupStep() == SetupStep.NONE) {
                if (this.restoredFromState) {
                    mapCreateActivity.goToFragment(1);
                    AppLogger.logVerbose(TAG, "onResume END for recreating");
                } else {
                    AppLogger.logVerbose(TAG, "onResume END for error");
                }
                return;
            }
        }
        // Also reached when the host is not a MapCreateActivity, in which case
        // checkRegistrationStatus does nothing.
        checkRegistrationStatus();
        AppLogger.logVerbose(TAG, "onResume END");
    }

    public void updateProgress(int i) {
        // A value of 0 hides the progress bar, and any other value shows the registration-failure
        // dialog. getView is used directly, so this must only be called while the view exists.
        if (i == 0) {
            getView().findViewById(R.id.progressBar).setVisibility(View.INVISIBLE);
        } else {
            showRegistrationFailureDialog();
        }
    }

    @Override
    public void onDisconnect() {
        AppLogger.logVerbose(TAG, "onDisconnect START");
        // Only sets the flag, so the next retry goes to step 1 instead of cancelling.
        this.disconnected = true;
        AppLogger.logVerbose(TAG, "onDisconnect END");
    }

    @Override
    public void onAttach(Context context) {
        AppLogger.logVerbose(TAG, "onAttach START");
        super.onAttach(context);
        // Set on attach, which runs before onCreateView builds the base view.
        this.useColoredBackground = true;
        AppLogger.logVerbose(TAG, "onAttach END");
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        AppLogger.logVerbose(TAG, "onCreateView START");
        // The layout comes from BaseBluetoothFragment; only the statusMessage text is replaced
        // here.
        View onCreateView = super.onCreateView(layoutInflater, viewGroup, bundle);
        ((TextView) onCreateView.findViewById(R.id.statusMessage)).setText(R.string.waitingRuloSettingConfirmation);
        AppLogger.logVerbose(TAG, "onCreateView END");
        return onCreateView;
    }
}
