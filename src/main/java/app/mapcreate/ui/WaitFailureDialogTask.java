/*
 * Runnable posted by ResponseWaitFragment.showWaitFailure. On the UI thread it builds and shows
 * the wait-failure dialog with a single terminate button handled by FinishMapCreateClickListener.
 */
package app.mapcreate.ui;

import android.app.Activity;

import com.zennolor.GRS830.R;

import app.ui.dialog.MessageDialog;

class WaitFailureDialogTask implements Runnable {
    final ResponseWaitFragment fragment; final Activity activity;

    WaitFailureDialogTask(ResponseWaitFragment fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void run() {
        // The dialog uses the activity captured when the task was created as its context.
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setBottomLayoutResource(R.layout.dialog_mapcreate_response_wait_failure);
        dialog.setPositiveButtonWithListener(
                fragment.getString(R.string.dialog_button_terminate),
                new FinishMapCreateClickListener(this, dialog));
        dialog.show();
    }
}
