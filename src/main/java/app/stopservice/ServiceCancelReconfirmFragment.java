/*
 * Runs the service stop. Yes checks canClick() and then hands a ServiceStopTask to the hosting
 * BaseActivity, whose background step removes every stored device and posts the terms agreement.
 * On a true result, and only while the fragment is still attached, all stored preferences are
 * cleared and the closing screen starts in a fresh task. No finishes the activity without sending
 * any request.
 */
package app.stopservice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.BaseActivity;
import com.zennolor.GRS830.activity.ThankYouForYourUseActivity;

import java.util.ArrayList;
import java.util.List;

import app.api.DeviceRemover;
import app.api.TosAgreementApi;
import app.area.BaseFragment;
import app.exception.ScheduleException;
import app.lock.BaseTask;
import app.model.AppSettings;
import app.model.DeviceList2;
import app.util.PreferenceStore;

/**
 * StopServiceActivity's second page: Yes stops the service as DeviceDeleteTask does when the
 * last device goes (the devices removed and the terms agreement posted, the stored data removed,
 * then the closing screen), No closes the screen.
 */
public class ServiceCancelReconfirmFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service_stop_reconfirm, container, false);
        view.findViewById(R.id.btnYes).setOnClickListener(new YesClickListener(this));
        view.findViewById(R.id.btnNo).setOnClickListener(new NoClickListener(this));
        return view;
    }

    /**
     * Runs through BaseActivity.executeTask, so the host must be a BaseActivity. The task is given
     * the context now, while the fragment is attached.
     */
    final void stopService() {
        if (canClick()) {
            ((BaseActivity) requireActivity()).executeTask(new ServiceStopTask(this, requireContext()));
        }
    }

    final void onServiceStopped() {
        // Clears the stored data first. The flags below then empty the back stack, so Back cannot
        // return to screens of the stopped service.
        PreferenceStore.removeAllData(requireContext());
        Intent intent = new Intent(requireContext(), ThankYouForYourUseActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIntent(intent);
    }

    static class ServiceStopTask extends BaseTask<Void, Void, Boolean> {
        final ServiceCancelReconfirmFragment fragment;

        ServiceStopTask(ServiceCancelReconfirmFragment fragment, Context context) {
            super(context);
            this.fragment = fragment;
        }

        @Override
        protected Boolean runInBackground(Void unused) throws ScheduleException {
            // Every device is removed, then the terms agreement is posted.
            List<String> applianceIds = new ArrayList<>();
            // Collects the appliance id of each stored device so that one deleteDevice call
            // removes them all. With no stored devices the array is empty.
            for (AppSettings device : DeviceList2.load(context).devices) {
                applianceIds.add(device.applianceId);
            }
            // If removal throws, postTosAgreement is skipped, so the agreement is posted only
            // after a removal that returned normally.
            new DeviceRemover(context).deleteDevice(applianceIds.toArray(new String[0]));
            new TosAgreementApi(context).postTosAgreement();
            return Boolean.TRUE;
        }

        @Override
        protected void onPostResult(Boolean stopped) {
            // null after a failure: the error dialog is shown and the screen stays.
            if (stopped != null && stopped && fragment.isAdded()) {
                // isAdded() is checked because the fragment may have left its activity while the
                // task ran, and onServiceStopped needs requireContext().
                fragment.onServiceStopped();
            }
        }
    }

    static class YesClickListener implements View.OnClickListener {
        final ServiceCancelReconfirmFragment fragment;

        YesClickListener(ServiceCancelReconfirmFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            fragment.stopService();
        }
    }

    static class NoClickListener implements View.OnClickListener {
        final ServiceCancelReconfirmFragment fragment;

        NoClickListener(ServiceCancelReconfirmFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            fragment.requireActivity().finish();
        }
    }
}
