/*
 * Shows a non-cancelable terms dialog with two states: the terms view with accept and decline
 * buttons, and a progress view with a cancel button. Accepting calls startDownload, which switches
 * to the progress view and starts a loader-based download through DownloadCallbacks, using termsId
 * as the loader id. DownloadCallback then updates the progress bar and calls back into
 * dismissDialog and the TermsDownloadListener. Each button, and the end of a download, reaches
 * dismissDialog, which cancels the download and destroys the loader once one was started.
 * Downloads run only when the Context passed in is a BaseActivity.
 */
package app.terms;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.BaseActivity;

import app.download.DownloadCallbacks;
import app.util.AppLogger;
import app.util.AppUtils;

public class TermsDialog
{
    static final String TAG = "f";

    /**
     * Stays null until startDownload runs; dismissDialog relies on that to decide whether a loader
     * must be torn down.
     */
    private DownloadCallbacks downloader = null;
    private Dialog dialog;
    /**
     * Null when the constructor got a Context that is not a BaseActivity; startDownload then does
     * nothing, and showDialog skips the dialog effect.
     */
    private BaseActivity activity;
    private View acceptView;
    private View scrollView;
    private View progressView;
    private Button cancelButton;
    private TextView messageView;
    /**
     * Only read by showDialog, so it must be set before showDialog to be passed to
     * AppUtils.applyDialogEffect.
     */
    private DialogInterface.OnDismissListener dismissListener;
    private int termsId = 0;

    /**
     * Package-visible so DownloadCallback can log the url and reach the progress bar and the
     * listener.
     */
    String url;
    ProgressBar progressBar;
    TermsDownloadListener listener;

    @SuppressWarnings({"WeakerAccess", "unused"})
    public TermsDialog(
            Context context, int termsId, String url, String message,
            TermsDownloadListener listener)
    {

        AppLogger.logVerbose(TAG, "constructor START");

        if (context instanceof BaseActivity) {
            this.activity = (BaseActivity)context;
        }

        this.listener = listener;
        this.termsId = termsId;
        this.url = url;

        dialog = new Dialog(context, R.style.TransparencyProgressTheme);
        dialog.setContentView(R.layout.dialog_manual_term);
        // Back key and outside touches don't close it, so it closes only through the buttons or
        // the download result.
        dialog.setCancelable(false);

        acceptView = dialog.findViewById(R.id.vwTermAcceptView);
        setAcceptButton();
        setNotAcceptButton();
        // setCancelButton assigns the cancelButton field that startDownload and showDialog later
        // show or hide.
        setCancelButton();

        scrollView = dialog.findViewById(R.id.scrTermView);
        progressView = dialog.findViewById(R.id.vwProgressBase);
        messageView = (TextView)dialog.findViewById(R.id.tvProgressMessage);
        progressBar = (ProgressBar)dialog.findViewById(R.id.progressBar);

        // Must follow the messageView lookup, since setMessage writes straight into it.
        setMessage(message);

        AppLogger.logVerbose(TAG, "constructor END");
    }

    /**
     * 利用規約の同意ボタンを設定する
     */
    private void setAcceptButton()
    {
        AppLogger.logVerbose(TAG, "setAcceptButton START");

        View acceptButton = dialog.findViewById(R.id.acceptButton);
        acceptButton.setOnClickListener(new AcceptClickListener(TermsDialog.this));

        AppLogger.logVerbose(TAG, "setAcceptButton END");
    }

    /**
     * 利用規約のキャンセルボタンを設定する
     */
    private void setCancelButton()
    {
        AppLogger.logVerbose(TAG, "setCancelButton START");

        cancelButton = (Button)dialog.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new CancelClickListener(TermsDialog.this));

        AppLogger.logVerbose(TAG, "setCancelButton END");
    }

    /**
     * 利用規約の不同意ボタンを設定する
     */
    private void setNotAcceptButton()
    {
        AppLogger.logVerbose(TAG, "setNotAcceptButton START");

        View notAcceptButton = dialog.findViewById(R.id.noAcceptButton);
        notAcceptButton.setOnClickListener(new NotAcceptClickListener(TermsDialog.this));

        AppLogger.logVerbose(TAG, "setNotAcceptButton END");
    }

    /**
     * 利用規約のダウンロードを開始する<br>
     * ダウンロード中のときに、キャンセル可能にしている
     */
    final void startDownload()
    {
        AppLogger.logVerbose(TAG, "startDownload START");

        // Without an activity there is no LoaderManager, so the views stay as they are and onStart
        // is not called.
        if (activity != null) {
            scrollView.setVisibility(View.INVISIBLE);
            progressView.setVisibility(View.VISIBLE);
            acceptView.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
            // Resets the bar so a repeated download starts from zero.
            progressBar.setProgress(0);

            if (listener != null) {
                listener.onStart();
            }

            downloader = new DownloadCallbacks();
            // A new DownloadCallbacks replaces any earlier one; termsId is also the loader id that
            // dismissDialog destroys.
            downloader.connect(activity, activity.getSupportLoaderManager(), termsId, url, new DownloadCallback(TermsDialog.this));
        }

        AppLogger.logVerbose(TAG, "startDownload END");
    }

    /**
     * ダイアログを閉じる
     */
    public void dismissDialog()
    {
        AppLogger.logVerbose(TAG, "dismissDialog START");

        // Cancels and destroys the loader termsId only once a download has been started; downloader is never
        // reset to null afterwards.
        if (downloader != null && activity != null) {
            downloader.cancel();
            activity.getSupportLoaderManager().destroyLoader(termsId);
        }

        // The dialog is dismissed only while showing, but the loader cleanup above runs on every
        // call once a download has started.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        AppLogger.logVerbose(TAG, "dismissDialog END");
    }

    /**
     * ダイアログが表示中かどうかを返却する
     */
    @SuppressWarnings("WeakerAccess")
    public boolean isDialogShowing()
    {
        return dialog != null && dialog.isShowing();
    }

    /**
     * ダイアログを閉じたときのリスナーを設定する
     */
    @SuppressWarnings("unused")
    public void setOnDismissListener(DialogInterface.OnDismissListener listener)
    {
        dismissListener = listener;
    }

    /**
     * メッセージを変更する
     */
    @SuppressWarnings("unused")
    public void setMessage(String message)
    {
        messageView.setText(message);
    }

    /**
     * ダイアログを表示する
     */
    @SuppressWarnings("WeakerAccess")
    public void showDialog()
    {
        AppLogger.logVerbose(TAG, "showDialog START");

        // An already visible dialog is closed first, then reset and shown again.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (activity != null) {
            AppUtils.applyDialogEffect(activity, dialog, dismissListener);
        }

        // Returns the views to the terms state, undoing what startDownload changed, so a reshown
        // dialog starts at accept and decline.
        scrollView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.INVISIBLE);
        acceptView.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);

        if (dialog != null) {
            dialog.show();
        }

        AppLogger.logVerbose(TAG, "showDialog END");
    }

    /**
     * ダイアログを表示して、ダウンロードを始める
     */
    @SuppressWarnings("unused")
    public void showDialogWithDownloadStart()
    {
        AppLogger.logVerbose(TAG, "showDialogWithDownloadStart START");

        // Order matters: showDialog resets the views to the terms state, then startDownload
        // switches them to the progress state, skipping the accept step.
        showDialog();
        startDownload();

        AppLogger.logVerbose(TAG, "showDialogWithDownloadStart END");
    }
}
