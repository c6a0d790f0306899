/*
 * Shows the messageResearchWiFi confirmation as a left-aligned yes/no MessageDialog when the
 * button is tapped. Yes closes the dialog and goes back two history entries through
 * ResearchYesClickListener, and No only closes it through ResearchNoClickListener.
 */
package app.wificonnect.ui;

import android.view.View;

import com.zennolor.GRS830.R;

import app.ui.dialog.MessageDialog;
import app.util.AppLogger;

class ResearchWifiClickListener implements View.OnClickListener {

    /**
     * Package-private so that the Yes listener can reach the fragment and its activity through
     * this parent.
     */
    final WifiStepFragmentI fragment;

    ResearchWifiClickListener(WifiStepFragmentI fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        AppLogger.logVerbose(WifiStepFragmentI.TAG, "onResearchWiFiButtonClicked START");

        // A new dialog is built on each tap, and both button listeners get this same instance so
        // that either one can dismiss it.
        MessageDialog researchWifiDialog = new MessageDialog(this.fragment.requireContext());
        researchWifiDialog.setMessage(this.fragment.getString(R.string.messageResearchWiFi));
        researchWifiDialog.alignMessageLeft();
        researchWifiDialog.setPositiveButtonWithListener(
                this.fragment.getString(R.string.btnYes),
                new ResearchYesClickListener(this, researchWifiDialog)
        );
        researchWifiDialog.setNegativeButtonWithListener(
                this.fragment.getString(R.string.btnNo),
                new ResearchNoClickListener(this, researchWifiDialog)
        );
        researchWifiDialog.show();

        AppLogger.logVerbose(WifiStepFragmentI.TAG, "onResearchWiFiButtonClicked END");
    }
}
