/*
 * Handles Yes in the messageResearchWiFi dialog: it closes the dialog, then has the fragment's
 * WifiConnectActivity go back two history entries.
 */
package app.wificonnect.ui;

import android.view.View;

import app.ui.dialog.MessageDialog;
import app.util.AppLogger;

class ResearchYesClickListener implements View.OnClickListener {

    private final ResearchWifiClickListener parent;
    private final MessageDialog researchWifiDialog;

    ResearchYesClickListener(ResearchWifiClickListener parent, MessageDialog researchWifiDialog) {
        this.parent = parent;
        this.researchWifiDialog = researchWifiDialog;
    }

    @Override
    public void onClick(View v) {
        AppLogger.logVerbose(WifiStepFragmentI.TAG, "onResearchWiFiButtonClicked Yes START");
        this.researchWifiDialog.dismiss();

        // Reached through parent.fragment, since this listener holds only the dialog and the
        // ResearchWifiClickListener that built it.
        this.parent.fragment.wifiActivity.goBackHistory(2);

        AppLogger.logVerbose(WifiStepFragmentI.TAG, "onResearchWiFiButtonClicked Yes END");
    }
}
