/*
 * Shows the first stop-service page and wires its two buttons through small static listener
 * classes that hold the fragment. Next asks the hosting FragmentHostActivity to swap in the
 * reconfirm page, and Cancel finishes the activity.
 */
package app.stopservice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.FragmentHostActivity;

import app.area.BaseFragment;

/**
 * StopServiceActivity's first page: explains the service stop. Next goes to the reconfirm page,
 * Cancel closes the screen.
 */
public class ServiceCancelConfirmFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service_stop_confirm, container, false);
        view.findViewById(R.id.btnNext).setOnClickListener(new NextClickListener(this));
        view.findViewById(R.id.btnCancel).setOnClickListener(new CancelClickListener(this));
        return view;
    }

    static class NextClickListener implements View.OnClickListener {
        final ServiceCancelConfirmFragment fragment;

        NextClickListener(ServiceCancelConfirmFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // Next moves on only when canClick() allows it. The cast assumes the host is a
            // FragmentHostActivity, and the reconfirm page is named by its layout id.
            if (fragment.canClick()) {
                ((FragmentHostActivity) fragment.requireActivity()).switchFragment(R.layout.fragment_service_stop_reconfirm);
            }
        }
    }

    static class CancelClickListener implements View.OnClickListener {
        final ServiceCancelConfirmFragment fragment;

        CancelClickListener(ServiceCancelConfirmFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // Cancel has no canClick() check and ends the whole activity, not just this page.
            fragment.requireActivity().finish();
        }
    }
}
