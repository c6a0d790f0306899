/*
 * Manages the map-creation screen. It hosts the EvviMex fragment in the top container and a
 * RemoteControlFragment in the bottom one, and it owns the dialogs shown during the process.
 * onViewCreated fills the activity field and builds each dialog, so the show methods and onResume
 * depend on it having run first. onResume hands back to the activity through goToFragment(1) when
 * the setup step is NONE. Otherwise it shows the start dialog once, starts EvviMex polling and
 * sets the step to MAP_DATA.
 */
package app.mapcreate.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.mapcreate.MapCreateActivity;

import app.area.BaseFragment;
import app.devicesetup.state.SetupStep;
import app.ui.dialog.CautionDialog;
import app.ui.dialog.HelpDialog;
import app.ui.dialog.MessageDialog;
import app.util.AppLogger;
import evvimex.EvviMexFragment;

public class MapCreateManageFragment extends BaseFragment {
    private static final String TAG = MapCreateManageFragment.class.getSimpleName();
    /**
     * Set in onViewCreated and null before that; updateConnectionState checks for null, but
     * onResume casts it directly.
     */
    Activity activity = null;
    /**
     * Each dialog is created once in onViewCreated and reconfigured on every show. The fields are
     * public, and OpenMapCreateClickListener dismisses connectionFailureDialog through its field.
     */
    public MessageDialog completeDialog = null;
    public MessageDialog connectionFailureDialog = null;
    public HelpDialog closeDialog = null;
    /**
     * Keeps the start dialog to the first resume of this fragment instance.
     */
    private boolean firstResume = true;
    public MessageDialog progressDialog = null;
    private RemoteControlFragment remoteControlFragment;
    public CautionDialog startDialog = null;

    private void showConnectionFailureDialog() {
        // The isAdded guards keep getString and dialog display from running after the fragment has
        // been detached, since getString needs an attached context.
        if (isAdded()) {
            // The progress dialog is closed first, so the failure dialog takes its place.
            this.progressDialog.dismiss();
            this.connectionFailureDialog.setBottomLayoutResource(R.layout.dialog_mapcreate_bluetooth_connection_failure);
            this.connectionFailureDialog.setPositiveButtonWithListener(getString(R.string.dialog_button_top), new OpenMapCreateClickListener(this));
            this.connectionFailureDialog.show();
        }
    }

    private void showStartDialog() {
        if (isAdded()) {
            this.startDialog.setPositiveButton(getString(R.string.dialog_button_start), new ManualClickListener(this));
            this.startDialog.show();
        }
    }

    @Override
    public void onResume() {
        AppLogger.logVerbose(TAG, "onResume START");
        super.onResume();
        // When no setup step is set, neither the start dialog nor polling runs, and the activity
        // moves to another fragment instead.
        if (((MapCreateActivity) this.activity).getSetupStep() == SetupStep.NONE) {
            ((MapCreateActivity) this.activity).goToFragment(1);
        } else {
            // Polling and the MAP_DATA step are set on every resume, but the start dialog appears
            // only on the first.
            if (this.firstResume) {
                showStartDialog();
                this.firstResume = false;
            }
            ((MapCreateActivity) this.activity).startEvviMexPollingTimerTask(0);
            ((MapCreateActivity) this.activity).setSetupStep(SetupStep.MAP_DATA);
        }
        AppLogger.logVerbose(TAG, "onResume END");
    }

    public void handleRequestCode(int i) {
        // Only request code 1 is handled; any other code is ignored.
        if (i == 1) {
            showConnectionFailureDialog();
        }
    }

    /**
     * The reconnect work is posted to the UI thread whichever thread calls this. It is skipped
     * while activity is null or isAdded() is false.
     */
    public void updateConnectionState(Boolean bool) {
        Activity activity2 = this.activity;
        if (activity2 != null && isAdded()) {
            activity2.runOnUiThread(new BtReconnectRunnable(this, bool));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        AppLogger.logVerbose(TAG, "onViewCreated START");
        super.onViewCreated(view, bundle);
        // The EvviMex fragment comes from the activity and is only added here, into the top
        // container. The cast requires a MapCreateActivity host.
        EvviMexFragment evviMexFragment = ((MapCreateActivity) getActivity()).getEvviMexFragment();
        this.remoteControlFragment = new RemoteControlFragment();
        // Each child is added in its own transaction. commit runs asynchronously, and the tags
        // allow the children to be found again through the child fragment manager.
        getChildFragmentManager().beginTransaction().add(R.id.fragment_container_top, evviMexFragment, "mEvviMexFragment").commit();
        getChildFragmentManager().beginTransaction().add(R.id.fragment_container_bottom, this.remoteControlFragment, "mMapRemoteControlFragment").commit();
        // The activity is stored before the dialogs are built, because each dialog takes it as its
        // context.
        this.activity = getActivity();
        this.startDialog = new CautionDialog(this.activity);
        this.closeDialog = new HelpDialog(this.activity);
        this.progressDialog = new MessageDialog(this.activity);
        this.completeDialog = new MessageDialog(this.activity);
        this.connectionFailureDialog = new MessageDialog(this.activity);
        AppLogger.logVerbose(TAG, "onViewCreated END");
    }

    public void showCompleteConfirmationDialog() {
        if (isAdded()) {
            this.completeDialog.setBottomLayoutResource(R.layout.dialog_mapcreate_complete_confirmation);
            // The dialog_button_back button closes through DismissClickListener, while the
            // dialog_button_complete button goes through ConfirmClickListener.
            this.completeDialog.setPositiveButtonWithListener(getString(R.string.dialog_button_back), new DismissClickListener(this));
            this.completeDialog.setNegativeButtonWithListener(getString(R.string.dialog_button_complete), new ConfirmClickListener(this));
            this.completeDialog.show();
        }
    }

    public void showCloseDialog() {
        if (isAdded()) {
            this.closeDialog.setPositiveButton(getString(R.string.dialog_button_close), new MapRangeClickListener(this));
            this.closeDialog.show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        AppLogger.logVerbose(TAG, "onCreateView START");
        // The view is inflated without attaching it to the container, because the fragment manager
        // attaches the returned view.
        View inflate = layoutInflater.inflate(R.layout.fragment_mapcreate_manage, viewGroup, false);
        AppLogger.logVerbose(TAG, "onCreateView END");
        return inflate;
    }
}
