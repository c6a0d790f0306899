/*
 * Opens a model-specific map guide PDF. It picks the stored file path by matching the settings'
 * comId against four string resources, with a fifth model as the fallback. When no path is stored,
 * it shows a TermsDialog that downloads the guide, and MapGuideDownloadHandler saves and opens the
 * file. dialogState is 1 once a download starts and back to 0 on dismiss, and it is saved so the
 * dialog can be rebuilt after recreation or restart.
 */
package com.zennolor.GRS830.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import com.zennolor.GRS830.R;

import java.io.File;

import app.ui.dialog.MessageDialog;
import app.model.AppSettings;
import app.model.ContentsInfo;
import app.model.ExternalSite;
import app.model.ProductCode;
import app.terms.TermsDialog;
import app.util.AppLogger;
import app.util.PreferenceStore;

public abstract class MapGuideActivity extends BaseActivity {

    // デバッグ用タグ
    static final String TAG = "d0";
    /**
     * Holds the latest error dialog shown by this activity or by the download handler, so
     * onDestroy can close it.
     */
    MessageDialog errorDialog;
    /**
     * 0 means no download dialog is active, 1 means a download has started; saved under
     * "nowShowDialog".
     */
    int dialogState = 0;
    /**
     * Created once and reused, so later calls only show it again instead of building a new one.
     */
    TermsDialog termsDialog = null;
    /**
     * Each new TermsDialog receives the current value and the counter then goes up by one.
     */
    private int downloadRequestCounter = 0;

    /**
     * 機種に応じたマップガイドのダウンロードURLを返す
     */
    private String makeMapGuideDownloadUrl() {
        AppLogger.logVerbose(TAG, "makeMapGuideDownloadUrl START");

        ContentsInfo info = PreferenceStore.loadVersionData(this);
        String url = null;
        ProductCode productCode;
        AppSettings settings = AppSettings.getSettings(this);
        // The same comId chain is used here, in showMapGuide and in the download handler; each
        // maps one resource to one model, and anything unmatched falls to the last branch.
        if (settings.comId.equals(getString(R.string.setting_com_id_mcrs800)))
            productCode = ProductCode.MapGuideRs800;
        else if (settings.comId.equals(getString(R.string.setting_com_id_mcrsf1000)))
            productCode = ProductCode.MapGuideRsf1000;
        else if (settings.comId.equals(getString(R.string.setting_com_id_mcrsf600)))
            productCode = ProductCode.MapGuideRsf600;
        else if (settings.comId.equals(getString(R.string.setting_com_id_mcrsf700)))
            productCode = ProductCode.MapGuideRsf700;
        else
            productCode = ProductCode.MapGuideRs810;

        ExternalSite site = info.findExternalSite(productCode);
        // url stays null when the version data has no site for this product code, and that null is
        // passed on to the TermsDialog.
        if (site != null) {
            url = site.url;
        }

        AppLogger.logVerbose(TAG, "makeMapGuideDownloadUrl END url: " + url);
        return url;
    }

    private void showMapGuideDownloadDialog(AppSettings settings) {
        AppLogger.logVerbose(TAG, "showMapGuideDownloadDialog START");

        String url = makeMapGuideDownloadUrl();
        // The URL and settings are captured only when the dialog is first built; later calls reuse
        // them.
        if (termsDialog == null) {
            termsDialog = new TermsDialog(this, downloadRequestCounter++, url, getString(R.string.messageMapGuideDownloadNow), new MapGuideDownloadHandler(this, settings));

            // ダイアログが消えたときのlistener登録
            termsDialog.setOnDismissListener(new DialogDismissListener(this));

        }
        // Avoids a second show call while the dialog is already on screen.
        if (!termsDialog.isDialogShowing()) {
            termsDialog.showDialogWithDownloadStart();
        }
        AppLogger.logVerbose(TAG, "showMapGuideDownloadDialog END");
    }

    public void openPdfFile(String filePath) {
        AppLogger.logVerbose(TAG, "openPdfFile START");

        // This authority has to match the FileProvider declared for the app, or getUriForFile
        // cannot resolve the file.
        String authority = "com.zennolor.GRS830.fileprovider";
        Uri uri = FileProvider.getUriForFile(this, authority, new File(filePath));
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The MIME type comes from the provider, based on the file name.
            intent.setDataAndType(uri, getContentResolver().getType(uri));
            // Lets the receiving viewer read the content URI without broad storage access.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            AppLogger.logError(TAG, ex);
            errorDialog = new MessageDialog(this)
                    .setMessage(getString(R.string.messageDisablePdfViewer))
                    .setPositiveButton(getString(R.string.btnOk));
            errorDialog.show();
        } catch (Exception e) {
            AppLogger.logError(TAG, e);
        }
        AppLogger.logVerbose(TAG, "openPdfFile END");
    }

    public void showMapGuide() {
        AppLogger.logVerbose(TAG, "showMapGuide START");
        String filePath;
        AppSettings settings = AppSettings.getSettings(this);
        if (settings.comId.equals(getString(R.string.setting_com_id_mcrs800)))
            filePath = PreferenceStore.getMapGuideFilePathRs800(this);
        else if (settings.comId.equals(getString(R.string.setting_com_id_mcrsf1000)))
            filePath = PreferenceStore.getMapGuideFilePathRsf1000(this);
        else if (settings.comId.equals(getString(R.string.setting_com_id_mcrsf600)))
            filePath = PreferenceStore.getMapGuideFilePathRsf600(this);
        else if (settings.comId.equals(getString(R.string.setting_com_id_mcrsf700)))
            filePath = PreferenceStore.getMapGuideFilePathRsf700(this);
        else
            filePath = PreferenceStore.getMapGuideFilePathRs810(this);

        // A null stored path means this model's guide has not been downloaded, so the download
        // dialog is offered; otherwise the cached file opens directly.
        if (filePath == null) {
            showMapGuideDownloadDialog(settings);
        } else {
            openPdfFile(filePath);
        }
        AppLogger.logVerbose(TAG, "showMapGuide END");
    }

    /**
     * 全てのダイアログを閉じる
     */
    @Override
    public void onDestroy() {
        if (termsDialog != null && termsDialog.isDialogShowing()) {
            termsDialog.dismissDialog();
            getSupportLoaderManager().destroyLoader(downloadRequestCounter);
        }

        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Rebuilds the dialog after recreation when a download had been started, because the new
        // instance has no TermsDialog yet.
        if (savedInstanceState != null) {
            dialogState = savedInstanceState.getInt("nowShowDialog", 0);
            if (termsDialog == null && dialogState == 1) {
                showMapGuideDownloadDialog(AppSettings.getSettings(this));
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved after the super call so the value is in the same Bundle that the restore step
        // reads.
        outState.putInt("nowShowDialog", dialogState);
    }


    @Override
    public void onStart() {
        super.onStart();

        //ダイアログ表示中の状態でダイアログだけ破棄されているときに再生成し、表示する
        if (termsDialog == null && dialogState == 1) {
            AppSettings settings = AppSettings.getSettings(this);
            showMapGuideDownloadDialog(settings);
        }
    }

}
