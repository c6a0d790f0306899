/*
 * Handles a tap on the add-device button, going on to fragment index 15 only while the entry
 * registry holds fewer than three entries.
 */
package app.devicesetup;

import android.view.View;

import com.zennolor.GRS830.R;

import app.ui.dialog.MessageDialog;
import rulo.state.EntryRegistry;

class AddDeviceClickListener implements View.OnClickListener {
    final RepairRuloFragment fragment;

    AddDeviceClickListener(RepairRuloFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Ignores the tap when the fragment's canClick guard refuses it.
        if (!fragment.canClick()) {
            return;
        }

        EntryRegistry entryRegistry = EntryRegistry.getInstance();
        // With three or more entries, an error dialog is shown and the method returns, so the
        // screen switch below never happens.
        if (entryRegistry.getEntries().size() >= 3) {
            MessageDialog dialog = new MessageDialog(fragment.activity);
            dialog.setTitle(fragment.getString(R.string.error_dialog_title))
                    .setMessage(fragment.getString(R.string.repair_device_no_add_dialog_message))
                    .setPositiveButtonWithListener(
                            fragment.activity.getString(R.string.btnYes),
                            new DialogOkClickListener2(this, dialog)
                    ).show();
            return;
        }

        // The screen switch is reached only when there are fewer than three entries.
        fragment.activity.switchFragment(15);
    }
}
