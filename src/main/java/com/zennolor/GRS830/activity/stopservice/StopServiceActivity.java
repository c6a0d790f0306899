/*
 * Hosts the two-step service cancellation screens. The base class asks createFragment for a
 * fragment by number, and here those numbers are the layout resource ids of the confirm and
 * reconfirm screens, starting with the confirm one. Each request also hides the back button and
 * sets the toolbar title for the chosen step.
 */
package com.zennolor.GRS830.activity.stopservice;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.FragmentHostActivity;

import app.util.AppLogger;

import app.stopservice.ServiceCancelConfirmFragment;
import app.stopservice.ServiceCancelReconfirmFragment;

public class StopServiceActivity extends FragmentHostActivity {

    private static final String TAG = StopServiceActivity.class.getSimpleName();

    /**
     * Nothing is bound from the toolbar layout; only its title is set, from createFragment.
     */
    @Override
    public void onCreateCustomActionBarLayout(View rootView) {
    }

    @Override
    public int getCustomActionBarLayoutResId() {
        return R.layout.toolbar_with_title_area;
    }

    @Override
    protected int getInitialFragmentNumber() {
        return R.layout.fragment_service_stop_confirm;
    }

    @Override
    public Fragment createFragment(int blockOrder) {
        // The back button is hidden below on every request, including unknown numbers, so neither
        // step offers it.
        AppLogger.logVerbose(TAG, "getFragment START");
        //戻るボタン非表示
        setBackButtonVisible(false);
        Fragment fragment;
        switch (blockOrder) {
            case R.layout.fragment_service_stop_confirm:
                fragment = new ServiceCancelConfirmFragment();
                AppLogger.logVerbose(TAG, "getFragment fragment_service_stop_confirm END");
                setToolBarTitle(getString(R.string.titleServiceCancellationConfirmation));
                break;
            case R.layout.fragment_service_stop_reconfirm:
                fragment = new ServiceCancelReconfirmFragment();
                AppLogger.logVerbose(TAG, "getFragment fragment_service_stop_reconfirm END");
                setToolBarTitle(getString(R.string.titleServiceCancellationReconfirmation));
                break;
            // Any other number yields null; the back button is still hidden, but the toolbar title
            // keeps its previous text.
            default:
                fragment = null;
                AppLogger.logVerbose(TAG, "getFragment NOTSETTING END");
                break;
        }
        return fragment;
    }
}
