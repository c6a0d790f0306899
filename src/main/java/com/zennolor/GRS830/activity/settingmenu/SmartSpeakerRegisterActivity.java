/*
 * Screen that hosts SmartSpeakerRegisterFragment for linking one smart speaker service, chosen by
 * the extra_app_type intent extra. On every resume it either reuses the cached link flag while the
 * guide download dialog is showing, or cancels running SmartSpeakerLinkTasks and starts a new one.
 * Fragment buttons launch the companion app or its store page, or open a PDF guide, first
 * downloading it through a TermsDialog when no stored path exists. The link and downloading flags
 * survive recreation in the saved bundle. Both onRequestError and exitScreen set RESULT_OK with
 * the app type and link flag for the calling screen.
 */
package com.zennolor.GRS830.activity.settingmenu;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.BaseActivity;
import app.terms.TermsDialog;
import fragment.SmartSpeakerRegisterFragment;
import fragment.SmartSpeakerRegisterListener;
import app.model.AppSettings;
import app.model.ExternalSite;
import app.model.ProductCode;
import app.lock.BaseAsyncTask;
import app.lock.SmartSpeakerLinkTask;
import app.util.AppLogger;
import app.util.AppUtils;
import app.util.PreferenceStore;

public class SmartSpeakerRegisterActivity extends BaseActivity implements SmartSpeakerRegisterListener {
    static final String TAG = "SmartSpeakerRegisterActivity";
    // インテントパラメータ：Amazon/Google
    private int appType = 0;
    // インテントパラメータ：リンク状態（true:接続, false:未接続）
    Boolean link = false;
    // 表示するフラグメント
    SmartSpeakerRegisterFragment registerFragment = null;
    // スマートスピーカー名
    String serviceName = "";
    // アプリのパッケージ名
    private String packageName = "";
    /**
     * Created lazily by showSmartSpeakerGuideDownloadDialog and reused afterwards; onStart treats
     * null as the sign that a restored download still needs its dialog.
     */
    private TermsDialog downloadDialog = null;
    /**
     * Saved and restored with the instance state; onStart rebuilds the download dialog when this
     * is true and no dialog object exists.
     */
    boolean downloading = false;
    /**
     * Counter that supplies the id of the next TermsDialog and the loader id that onDestroy
     * destroys.
     */
    private int dialogId = 0;


    @Override
    protected int getLayoutResId() {
        return (R.layout.activity_toolbar);
    }

    @Override
    public int getCustomActionBarLayoutResId() {
        return (R.layout.toolbar_normal);
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        // Only logs; the link state lookup is started from onResume instead.
        AppLogger.logVerbose(TAG, "onViewCreated START. savedInstanceState:" + savedInstanceState);
        AppLogger.logVerbose(TAG, "onViewCreated END.");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onCreate START. savedInstanceState:" + savedInstanceState);
        super.onCreate(savedInstanceState);

        setToolBarTitle(getString(R.string.smartSpeakerRegisterTitle));

        Intent intent = getIntent();
        // With no intent there is no app type to show, so the screen closes, and the return skips
        // setUp and fragment creation.
        if (intent == null) {
            // パラメータ無しで遷移した場合は終了
            finish();
            return;
        }
        // Missing extras default to app type 0 and not linked.
        this.appType = intent.getIntExtra("extra_app_type", 0);
        this.link = intent.getBooleanExtra("extra_link", false);
        // setUp has to follow the appType read, because it picks the service name and package name
        // from that value.
        setUp();
        // On first creation a new fragment is added with the device user codes. After recreation
        // the fragment manager already holds one, so it is looked up by tag instead of adding a
        // second copy.
        if (savedInstanceState == null) {
            ArrayList<String> deviceUserCodes = AppSettings.getDeviceUserCodes(this);
            this.registerFragment = SmartSpeakerRegisterFragment.newInstance(this.appType, deviceUserCodes);
            FragmentManager fm = this.getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.fragmentContainer, this.registerFragment, "SmartSpeakerRegisterFragment");
            transaction.commit();
        } else {
            // The saved values override the intent extras read above, so the previous instance's
            // link state wins over the original extra.
            this.link = savedInstanceState.getBoolean("extra_link");
            this.downloading = savedInstanceState.getBoolean("extra_downloading");
            Fragment fragment = this.getSupportFragmentManager().findFragmentByTag("SmartSpeakerRegisterFragment");
            if (fragment instanceof SmartSpeakerRegisterFragment) {
                this.registerFragment = (SmartSpeakerRegisterFragment)fragment;
            }
        }
        AppLogger.logVerbose(TAG, "onCreate END.");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        AppLogger.logVerbose(TAG, "onSaveInstanceState START. outState:" + outState);
        super.onSaveInstanceState(outState);

        outState.putBoolean("extra_link", this.link);
        outState.putBoolean("extra_downloading", this.downloading);
        AppLogger.logVerbose(TAG, "onSaveInstanceState END.");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onRestoreInstanceState START. savedInstanceState:" + savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);

        // Re-reads the same two flags; onCreate already read them, so onStart, which runs before
        // this callback, sees the restored values.
        this.link = savedInstanceState.getBoolean("extra_link");
        this.downloading = savedInstanceState.getBoolean("extra_downloading");
        AppLogger.logVerbose(TAG, "onRestoreInstanceState END.");
    }


    @Override
    public void onDestroy() {
        AppLogger.logVerbose(TAG, "onDestroy START.");
        super.onDestroy();
        // The dialog and loader are released only when the dialog is showing; a dialog that exists
        // but is closed is left alone.
        if (downloadDialog != null && downloadDialog.isDialogShowing()) {
            AppLogger.logVerbose(TAG, "onDestroy dismissDialog.");
            downloadDialog.dismissDialog();
            getSupportLoaderManager().destroyLoader(dialogId);
        }
        AppLogger.logVerbose(TAG, "onDestroy END.");
    }

    @Override
    public void onStart() {
        AppLogger.logVerbose(TAG, "onStart START.");
        super.onStart();

        // After recreation downloading can be true with no dialog object; the dialog is rebuilt
        // and its download started, but only when a model name is available.
        if (downloadDialog == null && downloading){
            // ダウンロード中画面を表示する
            AppLogger.logVerbose(TAG, "onStart showSmartSpeakerGuideDownloadDialog.");
            AppSettings appSettings = AppSettings.getSettings(this);
            if (appSettings != null && appSettings.modelName != null) {
                showSmartSpeakerGuideDownloadDialog(appSettings);
            }
        }
        AppLogger.logVerbose(TAG, "onStart END.");
    }

    /**
     * ダウンロード中でなければリンク状態取得タスクを実行し直します
     */
    @Override
    public void onResume() {
        AppLogger.logVerbose(TAG, "onResume START.");
        super.onResume();
        // While the download dialog is up no lookup is started, and the fragment just redisplays
        // the cached link flag.
        if (downloadDialog != null && downloadDialog.isDialogShowing()) {
            AppLogger.logVerbose(TAG, "onResume dialog is shown");
            registerFragment.updateLinkState(link);
        } else {
            // 実行中のタスクをキャンセル
            for (BaseAsyncTask task : runningTasks) {
                if (task instanceof SmartSpeakerLinkTask) {
                    AppLogger.logVerbose(TAG, "onResume cancel task");
                    task.cancel(true);
                }
            }
            // Earlier link lookups are cancelled above, and a fresh one is started on every
            // resume.
            executeTask(new SmartSpeakerLinkTask(this, new SmartSpeakerRegisterCallback(this)));
        }
        AppLogger.logVerbose(TAG, "onResume END.");
    }

    @Override
    protected void onRequestError(Exception exception) {
        AppLogger.logVerbose(TAG, "exceptionOk START. exception:" + exception);
        // The result is set before finish, so the caller still gets the app type and current link
        // flag when a request fails.
        sendResult();
        finish();
        AppLogger.logVerbose(TAG, "exceptionOk END.");
    }

    @Override
    protected void exitScreen() {
        AppLogger.logVerbose(TAG, "onBackButton START.");
        // sendResult runs before the base exit handling, so the result is already set when the
        // screen is left.
        sendResult();
        super.exitScreen();
        AppLogger.logVerbose(TAG, "onBackButton END.");
    }

    @Override
    public void onLaunchAppButtonClick() {
        AppLogger.logVerbose(TAG, "onLaunchAppButtonClick START.");
        // The installed app is tried first, then its store page; the error appears only when both
        // calls return false. For example, with the app missing but the store page opening, no
        // error is shown.
        Boolean alreadyStarted = AppUtils.startApplication(this, this.packageName);
        if (!alreadyStarted) {
            Boolean alreadyOpened = AppUtils.startStoreApplication(this, this.packageName);
            if (!alreadyOpened) {
                AppUtils.showNoApplicationInstalledError(this);
            }
        }
        AppLogger.logVerbose(TAG, "onLaunchAppButtonClick END.");
    }

    @Override
    public void onHelpButtonClick() {
        AppLogger.logVerbose(TAG, "onHelpButtonClick START.");
        showSmartSpeakerGuide();
        AppLogger.logVerbose(TAG, "onHelpButtonClick END.");
    }

    /**
     * 結果をセットします
     */
    private void sendResult() {
        AppLogger.logVerbose(TAG, "setResult START.");
        // Returns appType unchanged and the current link flag; SmartSpeakerSettingActivity reads
        // both extras to update the matching list entry.
        Intent intent = new Intent();
        // パラメータのセット
        intent.putExtra("extra_app_type", this.appType);
        intent.putExtra("extra_link", this.link);
        setResult(RESULT_OK, intent);
        AppLogger.logVerbose(TAG, "setResult END. result:" + this.link);
    }

    /**
     * InitSetUp
     */
    private void setUp() {
        AppLogger.logVerbose(TAG, "setUp START.");
        // appType 1 selects one pair of service-name and package-name strings; every other value,
        // including the default 0, selects the other pair.
        if (this.appType != 1) {

            this.serviceName = getString(R.string.serviceNameGoogle);
            this.packageName = getString(R.string.packageNameGoogle);
        } else {

            this.serviceName = getString(R.string.serviceNameAmazon);
            this.packageName = getString(R.string.packageNameAmazon);
        }
        AppLogger.logVerbose(TAG, "setUp END.");
    }

    /**
     * スマートスピーカーの取扱説明書を表示します
     */
    private void showSmartSpeakerGuide() {
        AppLogger.logVerbose(TAG, "showSmartSpeakerGuide START");

        AppSettings appSettings = AppSettings.getSettings(this);
        // Without a selected model name there is no guide to look up, so the help button only
        // writes a debug log.
        if (appSettings == null || appSettings.modelName == null){
            AppLogger.logDebug(TAG, "showSmartSpeakerGuide select device is null");
            return;
        }

        String guideFilePath = PreferenceStore.getSmartSpeakerGuideFilePath(this, appSettings.modelName);
        // With no stored path for this model the download dialog is shown; otherwise the stored
        // PDF is opened directly.
        if (guideFilePath == null) {
            showSmartSpeakerGuideDownloadDialog(appSettings);
        } else {
            AppUtils.openPdfFile(this, guideFilePath);
        }

        AppLogger.logVerbose(TAG, "showSmartSpeakerGuide END");
    }

    private void showSmartSpeakerGuideDownloadDialog(AppSettings appSettings) {
        AppLogger.logVerbose(TAG, "showSmartSpeakerGuideDownloadDialog START");

        // The URL is null when no product code matches the model, and it is passed to the dialog
        // as it is.
        String url = makeGuideDownloadUrl(appSettings.modelName);

        // The dialog is built once with the listener for the current settings; later calls reuse
        // it even if the model has changed since.
        if (downloadDialog == null) {
            // dialogId++ gives this dialog the current counter value and then advances the
            // counter.
            downloadDialog = new TermsDialog(this, dialogId++, url,
                    getString(R.string.messageSmartSpeakerGuideDownloadNow),
                    new SmartSpeakerGuideDialogListener(this, appSettings));
            downloadDialog.setOnDismissListener(new SmartSpeakerRegisterDismissListener(this));
        }

        // Skips restarting a download whose dialog is already showing.
        if (!downloadDialog.isDialogShowing()) {
            downloadDialog.showDialogWithDownloadStart();
        }

        AppLogger.logVerbose(TAG, "showSmartSpeakerGuideDownloadDialog END");
    }

    // スマートスピーカーの取扱説明書ダウンロードURL作成
    private String makeGuideDownloadUrl(String deviceUserCode) {
        // スマートスピーカーの取扱説明書ダウンロードURL作成
        AppLogger.logVerbose(TAG, "makeSmartSpeakerGuideDownloadUrl START");
        String url = null;
        // Product codes with the smart speaker prefix are searched for one whose model name equals
        // the argument. The caller passes appSettings.modelName as deviceUserCode.
        List<ProductCode> stocks = ProductCode.filterByPrefix(ProductCode.smartSpeakerPrefix);
        ExternalSite externalSite = null;

        for (ProductCode code : stocks) {
            // equals is called on the code's model name, so a null argument never matches, and the
            // loop stops at the first match.
            if (code.getModelName().equals(deviceUserCode)) {
                externalSite = PreferenceStore.loadVersionData(this).findExternalSite(code);
                break;
            }
        }
        // url stays null when no code matches or when the matched code has no external site in the
        // stored version data.
        if (externalSite != null) {
            url = externalSite.url;
        }
        AppLogger.logVerbose(TAG, "makeSmartSpeakerGuideDownloadUrl END url: " + url);
        return url;
    }

}
