/*
 * Handles No in the dialog built by ResearchWifiClickListener: it only closes that dialog and
 * leaves the current screen and the history unchanged.
 */
package app.wificonnect.ui;

import android.view.View;

import app.ui.dialog.MessageDialog;
import app.util.AppLogger;

class ResearchNoClickListener implements View.OnClickListener {

    private final ResearchWifiClickListener parent;
    private final MessageDialog researchWifiDialog;

    ResearchNoClickListener(ResearchWifiClickListener parent, MessageDialog researchWifiDialog) {
        this.parent = parent;
        this.researchWifiDialog = researchWifiDialog;
    }

    @Override
    public void onClick(View v) {
        AppLogger.logVerbose(WifiStepFragmentI.TAG, "onResearchWiFiButtonClicked No START");
        // The dialog comes in through the constructor, since View.OnClickListener receives only
        // the clicked view.
        this.researchWifiDialog.dismiss();

        AppLogger.logVerbose(WifiStepFragmentI.TAG, "onResearchWiFiButtonClicked No END");
    }
}
