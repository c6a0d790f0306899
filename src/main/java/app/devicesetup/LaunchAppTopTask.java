/*
 * Loads the terms status in the background, then opens the app's top activity as the root of a new
 * task.
 */
package app.devicesetup;

import android.content.Context;
import android.content.Intent;

import com.zennolor.GRS830.activity.apptopmenu.AppTopActivity;

import app.lock.BaseTask;
import app.model.TermsStatus;
import app.util.AppLogger;

class LaunchAppTopTask extends BaseTask<Void, String, Void> {
    final MyDeviceRegisteredFragment fragment;

    LaunchAppTopTask(MyDeviceRegisteredFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    protected Void runInBackground(Void param) {
        AppLogger.logVerbose(MyDeviceRegisteredFragment.TAG, "doBackground START");
        // This runs on the background thread, before onPostResult.
        TermsStatus.load(fragment.requireContext());
        return null;
    }

    @Override
    protected void onPostResult(Void aVoid) {
        // The terms status is loaded again on the result side, just before the top activity is
        // launched.
        TermsStatus.load(fragment.requireContext());
        Intent intent = new Intent(fragment.requireContext(), AppTopActivity.class);
        // These flags clear the whole back stack, so the registration screens cannot be reached
        // with Back afterwards.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        fragment.startActivity(intent);
    }
}
