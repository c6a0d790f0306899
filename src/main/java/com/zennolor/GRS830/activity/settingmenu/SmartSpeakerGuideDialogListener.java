package com.zennolor.GRS830.activity.settingmenu;

import com.zennolor.GRS830.R;

import java.io.File;

import app.model.AppSettings;
import app.terms.TermsDownloadListener;
import app.ui.dialog.MessageDialog;
import app.util.AppLogger;
import app.util.AppUtils;
import app.util.PreferenceStore;

/**
 * Handles the guide PDF download: copy into the cache, remember the path per modelName, then open
 * it.
 */
class SmartSpeakerGuideDialogListener implements TermsDownloadListener {
    final SmartSpeakerRegisterActivity activity;
    final AppSettings speakerData;

    SmartSpeakerGuideDialogListener(SmartSpeakerRegisterActivity activity, AppSettings speakerData) {
        this.activity = activity;
        this.speakerData = speakerData;
    }

    @Override
    public void onStart() {
        // Set when the download starts. SmartSpeakerRegisterDismissListener clears it when the
        // dialog is dismissed.
        activity.downloading = true;
    }

    @Override
    public void onSuccess(String downloadedFilePath) {
        AppLogger.logVerbose(SmartSpeakerRegisterActivity.TAG, "showSmartSpeakerGuideDownloadDialog#openManual START");

        File downloadedFile = new File(downloadedFilePath);
        // One file per guide, named by modelName. For example, modelName MC-RSF1000 gives
        // <cacheDir>/smart_speaker_guide_cache/MC-RSF1000.pdf.
        String renamePath = activity.getCacheDir() + "/smart_speaker_guide_cache/" + speakerData.modelName + ".pdf";
        File renamedFile = new File(renamePath);
        AppUtils.copyFile(downloadedFile, renamedFile);

        // The temp file is deleted only after the copy. A failed delete is ignored.
        if (downloadedFile.delete()) {
            //tmpファイル削除成功
            AppLogger.logVerbose(SmartSpeakerRegisterActivity.TAG, "Delete Temp File");
        }

        // The path is stored per modelName before the PDF is opened, so the cached copy can be found
        // again later.
        PreferenceStore.saveSmartSpeakerGuideFilePath(activity,
                speakerData.modelName, renamedFile.getPath());
        AppUtils.openPdfFile(activity, renamedFile.getPath());

        AppLogger.logVerbose(SmartSpeakerRegisterActivity.TAG, "showSmartSpeakerGuideDownloadDialog#openManual END");
    }

    @Override
    public void onFailed() {
        AppLogger.logVerbose(SmartSpeakerRegisterActivity.TAG, "showSmartSpeakerGuideDownloadDialog#connectionError START");
        // Skips the error dialog once the activity is finishing or destroyed, because showing a
        // dialog on a dead window throws.
        if ((!(activity.isFinishing() || activity.isDestroyed())))
            new MessageDialog(activity).setTitle(activity.getString(R.string.error_dialog_title)).setMessage(activity.getString(R.string.msg_could_not_acquire)).setPositiveButton(activity.getString(R.string.btnGoBack)).show();
        AppLogger.logVerbose(SmartSpeakerRegisterActivity.TAG, "showSmartSpeakerGuideDownloadDialog#connectionError END");
    }
}
