/*
 * Receives the TermsDialog download callbacks for MapGuideActivity. onStart marks the download as
 * started in dialogState. onFailed shows an error dialog only while the activity is still alive.
 * onSuccess copies the downloaded file into the cache, deletes the temporary file, records the
 * cached path under the preference for the current model and opens it as a PDF.
 */
package com.zennolor.GRS830.activity;

import com.zennolor.GRS830.R;

import java.io.File;

import app.ui.dialog.MessageDialog;
import app.model.AppSettings;
import app.terms.TermsDownloadListener;
import app.util.AppLogger;
import app.util.AppUtils;
import app.util.PreferenceStore;

class MapGuideDownloadHandler implements TermsDownloadListener {
    final MapGuideActivity activity;

    /**
     * Settings captured when the dialog was built; onSuccess uses its comId for the cache file
     * name.
     */
    final AppSettings settings;

    MapGuideDownloadHandler(MapGuideActivity activity, AppSettings settings) {
        this.activity = activity;
        this.settings = settings;
    }

    @Override
    public void onFailed() {
        // Skips building a dialog on an activity that is finishing or destroyed.
        if (!activity.isFinishing() && !activity.isDestroyed()) {

            activity.errorDialog = new MessageDialog(activity)
                    .setTitle(activity.getString(R.string.error_dialog_title))
                    .setMessage(activity.getString(R.string.msg_could_not_acquire))
                    .setPositiveButton(activity.getString(R.string.btnGoBack));
            // Stored on the activity so its onDestroy can dismiss it.
            activity.errorDialog.show();
        }

    }

    @Override
    public void onStart() {
        activity.dialogState = 1;
    }

    @Override
    public void onSuccess(String filePath) {

        AppLogger.logVerbose(MapGuideActivity.TAG, "showMapGuideDownloadDialog#openManual START");
        File tempFile = new File(filePath);
        // One cached file per comId, so the same model's later download overwrites it, for example
        // map_guide_cache/<comId>.pdf.
        File cacheFile = new File(activity.getCacheDir() + "/map_guide_cache/" + settings.comId + ".pdf");
        AppUtils.copyFile(tempFile, cacheFile);

        // A failed delete is ignored; only success is logged.
        if (tempFile.delete()) {
            AppLogger.logVerbose(MapGuideActivity.TAG, "Delete Temp File");
        }
        // This local reload shadows the field, so the preference key is chosen from the current
        // settings while the file name above used the captured ones.
        AppSettings settings = AppSettings.getSettings(activity);
        if (settings.comId.equals(activity.getString(R.string.setting_com_id_mcrs800))) {
            PreferenceStore.saveMapGuideFilePathRs800(activity, cacheFile.getPath());
        } else if (settings.comId.equals(activity.getString(R.string.setting_com_id_mcrsf1000))) {
            PreferenceStore.saveMapGuideFilePathRsf1000(activity, cacheFile.getPath());
        } else if (settings.comId.equals(activity.getString(R.string.setting_com_id_mcrsf600))) {
            PreferenceStore.saveMapGuideFilePathRsf600(activity, cacheFile.getPath());
        } else if (settings.comId.equals(activity.getString(R.string.setting_com_id_mcrsf700))) {
            PreferenceStore.saveMapGuideFilePathRsf700(activity, cacheFile.getPath());

        } else {
            PreferenceStore.saveMapGuideFilePathRs810(activity, cacheFile.getPath());
        }
        // Opens the copy in the cache, which is the same path just stored, so the next
        // showMapGuide call skips the download.
        activity.openPdfFile(cacheFile.getPath());
        AppLogger.logVerbose(MapGuideActivity.TAG, "showMapGuideDownloadDialog#openManual END");
    }
}
