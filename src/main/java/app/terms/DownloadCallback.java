/*
 * Receives download events for one TermsDialog through its package-visible url, progressBar and
 * listener fields. It drives the progress bar, and on completion it closes the dialog and passes
 * the outcome to the dialog's TermsDownloadListener when one is set.
 */
package app.terms;

import app.download.DownloadListener;
import app.util.AppLogger;

/**
 * 利用規約ダウンロードの処理結果をトップのコールバックに通知する
 */
class DownloadCallback implements DownloadListener
{
    final TermsDialog dialog;

    DownloadCallback(TermsDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onFailure()
    {
        String TAG = TermsDialog.TAG;
        AppLogger.logDebug(TAG, "DOWNLOAD FAILED: " + dialog.url);
        // Dismissed before the listener runs, the reverse of the order in onSuccess.
        dialog.dismissDialog();

        if (dialog.listener != null) {
            dialog.listener.onFailed();
        }
    }

    @Override
    public void onProgress(int maxSize, int currentSize)
    {
        // Float division keeps the fraction: currentSize 50 of maxSize 200 gives 0.25 * 100 = 25.
        // With maxSize 0 the quotient is Infinity, or NaN if currentSize is also 0, which the cast
        // turns into Integer.MAX_VALUE or 0.
        int percentage = (int)(((float)currentSize / maxSize) * 100);
        dialog.progressBar.setProgress(percentage);
    }

    @SuppressWarnings("WeakerAccess")
    @Override
    public void onSuccess(String cachedFilePath)
    {
        String TAG = TermsDialog.TAG;
        AppLogger.logVerbose(TAG, cachedFilePath);

        if (dialog.listener != null) {
            dialog.listener.onSuccess(cachedFilePath);
        }

        // Dismissing also cancels the downloader and destroys its loader in
        // TermsDialog.dismissDialog.
        dialog.dismissDialog();
    }
}
