/*
 * Base class for the app's screens: onCreate sets the subclass layout, builds the custom toolbar
 * and prepares analytics, and the lifecycle methods take care of shared cleanup. Background tasks
 * started through executeTask are kept in runningTasks, and onDestroy cancels each one. Broadcast
 * receivers registered through registerReceiverTracked are unregistered in onPause; onResume
 * registers the HTTP_EXCEPTION and MAP_LOCK_NG receivers again. showErrorDialog picks the error
 * dialog's text and button from the exception type and code, and skips a dialog whose message is
 * already shown. acquireClickAction gives a timed double-tap guard built on clickEnabled and a
 * Timer.
 */
package com.zennolor.GRS830.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zennolor.GRS830.R;

import app.area.Callback;
import callback.HttpExceptionReceiver;
import callback.MapLockNgReceiver;
import app.ui.dialog.MessageDialog;
import app.ui.dialog.ProgressDialog;
import app.api.ApiException;
import app.exception.ScheduleException;
import app.telnemex.RuloNetworkUtils;
import rulo.state.HistoryStack;
import app.lock.BaseAsyncTask;
import app.lock.TimerManager;
import app.util.AppLogger;
import app.util.AppUtils;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

/**
 * 各画面のベースActivity
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Toolbar buttons come from the custom action bar layout. They stay null when no custom layout
     * is set or the layout lacks the id, and each visibility setter checks for null.
     */
    protected View backButton;
    protected View helpButton;
    protected View licenseButton;
    protected View completeButton;
    public Toolbar toolbar;
    // 画面ごとのタイトルを表示するTextView
    private TextView titleText = null;
    protected TextView versionText;
    /**
     * The show methods replace this dialog rather than reuse it. dismissProgressDialog keeps the
     * reference, so the duplicate check in showProgressDialog depends on isShowing.
     */
    public ProgressDialog progressDialog;
    /**
     * Holds the one general-purpose dialog. showDialog dismisses the previous one first, and
     * dismissAlertDialog, which onPause calls, sets this to null.
     */
    public MessageDialog alertDialog;
    /**
     * Double-tap guard. acquireClickAction reads and clears it under synchronized(this).
     */
    boolean clickEnabled = true;
    /**
     * Created in onCreate and set to null in onDestroy.
     */
    Handler handler = null;
    static final String TAG = "r";

    /**
     * 画面で登録したReceiver一覧。onPauseで解除する
     */
    protected List<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>();

    /** 処理中のタスク一覧. */
    protected CopyOnWriteArrayList<BaseAsyncTask> runningTasks = new CopyOnWriteArrayList<BaseAsyncTask>();

    /** 表示中のダイアログ一覧. */
    protected List<MessageDialog> dialogs = new ArrayList<MessageDialog>();

    /** 地図ロックダイアログ. */
    protected MessageDialog mapLockDialog = null;


    /** 画面復帰判定用フラグ. */
    boolean restoreFlag = false;

    /** Firebase用Analyticsクラス */
    protected FirebaseAnalytics analytics = null;


    /**
     * エラーメッセージ下部に小さい文字で表示するエラーコード表記を追加する
     * @param message　メインメッセージ
     * @param errorCode　エラーコード
     * @return エラーコード付きのメッセージ
     */
    private String formatErrorMessage(String message, String errorCode) {
        // The appended line comes from a format resource that takes errorCode as its argument. The
        // result is the main message followed by that line.
        StringBuilder sb = new StringBuilder();
        sb.append(message);
        sb.append(this.getString(R.string.error_dialog_title_format, errorCode));
        return sb.toString();
    }

    /**
     * タスクを処理中一覧に登録して実行する
     */
    public <T> void executeTask(BaseAsyncTask task, T... params) {
        // The task is recorded before it starts, so isTaskRunning can see it and onDestroy can
        // cancel it. It stays listed until removeTask is called.
        runningTasks.add(task);
        task.execute(params);
    }

    /**
     * タスクを処理中一覧に登録して、指定のExecutorで実行する
     */
    public <T> void executeTaskOnExecutor(BaseAsyncTask task, Executor executor) {
        // Same registration as executeTask, but the task is started with no parameters.
        runningTasks.add(task);
        task.executeOnExecutor(executor);
    }

    /**
     * setContentViewのResId
     * 継承先で固定IDとしてLayoutを設定させる
     * @return ResId
     */
    protected abstract int getLayoutResId();

    /**
     * {@code ActionBar}に設定するカスタムレイアウトのID.
     * 継承先で固定IDとしてカスタムレイアウトを設定させる
     * @return  {@code ActionBar}に設定するカスタムレイアウトのID
     */
    public int getCustomActionBarLayoutResId() {
        // 0 means no custom layout. setCustomActionBar then leaves custom display off, and every
        // toolbar button field stays null.
        return 0;
    }

    /**
     * レイアウトからツールバーを探す場合にはIdを指定
     * @return ツールバーのId
     */
    protected int getToolbarId(){
        // setCustomActionBar looks up the toolbar by this id. Subclasses can override it.
        return R.id.toolbar;
    }

    /**
     * Toolbarに表示している文字列をゲット.
     * @return 文字列
     */
    protected String getToolBarTitle() {
        AppLogger.logVerbose(TAG, "getToolBarTitle START");
        String toolbarTitle = null;
        // Returns null when no title view was found in the custom layout.
        if (titleText != null) {
            toolbarTitle = titleText.getText().toString();
        }
        AppLogger.logVerbose(TAG, "getToolBarTitle END");
        return toolbarTitle;
    }

    /**
     * Exception ハンドリング
     * 各自の画面でオーバーライドする
     * デフォルトでは何もしない
     */
    protected void onRequestError(final Exception exception) {
    };

    /**
     * 本体と通信できないエラーが起きたときのハンドリング
     * デフォルトでは何もしない
     */
    protected void onCommunicationFailed() {
    };

    /**
     * エラーメッセージをバックエンドResponseに合わせて、表示する。
     * @param exception 発生した例外
     */
    public void showErrorDialog(Exception exception) {

        // At most one of these is set. Together they select the branch below.
        ApiException apiException = null;
        ScheduleException scheduleException = null;

        if (exception instanceof ApiException){
            apiException = (ApiException)exception;
        } else if (exception instanceof ScheduleException){
            scheduleException = (ScheduleException)exception;
        }

        // ネットワークエラーか否か
        boolean networkError = exception instanceof SocketException ||
                exception instanceof UnknownHostException;

        // 証明書エラーか
        boolean certificateError = !networkError && RuloNetworkUtils.isCertificateError(exception);

        // Branches are tested in order, and the first match wins: network, certificate (tested
        // only when not a network error), 401, deleted device, maintenance redirect, other
        // ApiException, ScheduleException, then system error.
        final MessageDialog dialog = new MessageDialog(this);

        if (networkError) {
            // ネットワークエラーの場合
            dialog.setTitle(this.getString(R.string.error_dialog_title));
            dialog.setMessage(this.getString(R.string.msg_network_error_timeout));
            // The reconnection button's listener gets the original exception.
            dialog.setPositiveButtonWithListener(this.getString(R.string.btnReconnection),
                    new ErrorDialogDismissListener(this, dialog, exception));
        } else if (certificateError) {
            // 証明書エラーの場合
            dialog.setTitle(this.getString(R.string.error_dialog_title));
            dialog.setMessage(this.getString(R.string.dialogMsgErrorCertificate));
            dialog.setPositiveButtonWithListener(this.getString(R.string.btnConfirm),
                    new ErrorDialogCloseListener2(this, dialog, exception));
        } else if (apiException != null && apiException.getStatusCode() == 401) {
            // ステータスコードが401の場合
            dialog.setTitle(this.getString(R.string.error_dialog_title));
            // A 401 shows the server message with its error code. The button is wired to
            // NonLoginNavigateListener.
            dialog.setMessage(formatErrorMessage(apiException.getMessage(), apiException.getErrorCode()));
            dialog.setPositiveButtonWithListener(this.getString(R.string.btnConfirm),
                    new NonLoginNavigateListener(this, dialog));
        } else if (apiException != null && (
                apiException.getErrorCode().endsWith(this.getString(R.string.error_code_device_deleted)) ||
                apiException.getErrorCode().endsWith(this.getString(R.string.error_code_device_deleted2)) ||
                apiException.getErrorCode().endsWith(this.getString(R.string.error_code_cannot_change_removed_device)))) {
            // 削除済み本体を選択している場合
            dialog.setTitle(this.getString(R.string.error_dialog_title));
            dialog.setMessage(this.getString(R.string.device_deleted_dialog_message));
            // This branch sets no button here. The exception and dialog go to LoadAppListTask,
            // which is registered through executeTask so onDestroy can cancel it. The dialog still
            // goes through the duplicate check below and is shown.
            this.executeTask(new LoadAppListTask(this, this, false, dialog), new Object[]{apiException, dialog});
        } else if (ServerMaintenanceActivity.redirectIfMaintenance(this, apiException)) {
            // メンテナンス画面へリダイレクトしている
            return;
        } else if (apiException != null) {
            // ApiException
            dialog.setTitle(this.getString(R.string.error_dialog_title));
            // Reached only when redirectIfMaintenance returned false. When it returns true, the
            // method returns before the duplicate check, so no dialog is shown or recorded.
            dialog.setMessage(formatErrorMessage(apiException.getMessage(), apiException.getErrorCode()));
            String errorCode = apiException.getErrorCode();
            // Example: a code that starts with the cleaner-server prefix and ends with either
            // registering-failure suffix gets the go-back label. Any other code keeps Confirm.
            int btnResId = R.string.btnConfirm;
            if (errorCode.startsWith(this.getString(R.string.error_code_Cleaner_Server)) &&
                    (errorCode.endsWith(this.getString(R.string.error_code_failed_with_rulo_device_registering)) ||
                    errorCode.endsWith(this.getString(R.string.error_code_failed_with_rulo_device_registering2)))) {
                // 本体登録失敗の場合、ボタン名は「戻る」とする
                btnResId = R.string.btnGoBack;
            }
            dialog.setPositiveButtonWithListener(this.getString(btnResId),
                    new ErrorDialogAckListener(this, dialog, exception));

            // 本体と通信ができない時の特殊処理
            if (apiException.getErrorCode().endsWith(this.getString(R.string.error_code_not_communicate_Rulo))) {
                // Runs as well as the dialog and before it is shown. onCommunicationFailed does
                // nothing unless a subclass overrides it.
                onCommunicationFailed();
            }
        } else if (scheduleException != null) {
            // ScheduleException
            dialog.setTitle(this.getString(R.string.error_dialog_title));
            // A ScheduleException shows its own message, with no error code appended.
            dialog.setMessage(scheduleException.getMessage());
            dialog.setPositiveButtonWithListener(this.getString(R.string.btnConfirm),
                    new ErrorDialogActionListener(this, dialog, exception));
        } else {
            // 上記以外はシステムエラー
            dialog.setTitle(this.getString(R.string.error_dialog_title));
            // Exceptions that match none of the earlier branches end here with the generic
            // system-error text.
            dialog.setMessage(this.getString(R.string.system_error));
            dialog.setPositiveButtonWithListener(this.getString(R.string.btnConfirm),
                    new ErrorDialogCloseListener(this, dialog, exception));
        }

        // A new dialog is skipped when one already in dialogs belongs to the same activity and has
        // an equal message. Repeated failures with the same text therefore produce one visible
        // dialog.
        boolean dialogExist = false;
        for (MessageDialog existedDialog :  this.dialogs) {
            Activity activity = existedDialog.getActivity();
            String message = existedDialog.getMessage();

            if (activity == dialog.getActivity() && message.equals(dialog.getMessage())) {
                dialogExist = true;
                break;
            }
        }

        if (!dialogExist) {
            // The dialog is shown first and then recorded for later duplicate checks.
            dialog.show();
            this.dialogs.add(dialog);
        }
    }

    /**
     * Iterates a snapshot of the copy-on-write list, so tasks added or removed during the scan do
     * not disturb it. Returns true as soon as any listed task has the request code.
     */
    public boolean isTaskRunning(int requestCode) {
        for (BaseAsyncTask task : runningTasks) {
            if (task.getRequestCode() == requestCode) {
                return true;
            }
        }
        return false;
    }

    /**
     * 地図編集中ロックダイアログ
     */
    public void showMapLockDialog() {
        // Each call builds a new dialog and overwrites the field. Its button uses mapLockListener.
        mapLockDialog = new MessageDialog(BaseActivity.this);
        mapLockDialog.setMessage(getString(R.string.duringMapLock));
        mapLockDialog.setPositiveButtonWithListener(getString(R.string.btnConfirm), mapLockListener);
        mapLockDialog.show();
    }

    /**
     * 地図編集中ロックダイアログクリックリスナー
     */
    private View.OnClickListener mapLockListener = new AppTopMenuClickListener(this);

    /**
     * 戻るボタンの処理
     * 各画面の戻るボタンの処理を共通化するため、ここで処理するようにする
     */
    protected void exitScreen() {
        // onBackPressed calls this, so a subclass changes the back behaviour by overriding
        // exitScreen.
        finish();
    }

    /**
     * ダブルタップ防止（500ミリ秒ブロック）
     */
    public boolean isClickAllowed() {
        // Example: two taps 200 ms apart. The first returns true and starts the 500 ms block; the
        // second returns false.
        return acquireClickAction(500);
    }

    /**
     * ダブルタップ防止。指定時間クリックをブロックする
     */
    public boolean acquireClickAction(int milliSeconds) {
        AppLogger.logWarning(TAG, "onClickAction START");
        boolean isActionBlock;
        // The test and the flag write share one lock, so two concurrent callers cannot both pass.
        synchronized (this) {
            isActionBlock = !clickEnabled;
            if (!isActionBlock) {
                AppLogger.logWarning(TAG, "onClickAction isClickActionAble true DEBUG");
                clickEnabled = false;
                // This class never sets clickEnabled back to true itself. startClickDelayTimer
                // schedules an ActionFreeTimerTask to run after milliSeconds.
                startClickDelayTimer(milliSeconds);
            }
        }
        AppLogger.logWarning(TAG, "onClickAction END isActionBlock: " + isActionBlock);
        // true means the click may proceed.
        return !isActionBlock;
    }

    /**
     * クリックを再び受け付けるためのTimerをセットする
     */
    public void startClickDelayTimer(int milliSeconds) {
        AppLogger.logWarning(TAG, "onClickActionFreeTask START delay :" + milliSeconds);
        // Cancelling first leaves at most one pending timer and task. Cancelling a Timer also ends
        // its background thread.
        cancelClickDelayTimer();
        timer = new Timer();
        clickTask = new ActionFreeTimerTask(BaseActivity.this);
        // The task runs once, on the Timer's own thread rather than the main thread.
        timer.schedule(clickTask, milliSeconds);
        AppLogger.logWarning(TAG, "onClickActionFreeTask END");
    }

    /**
     * The pending click timer. It is null when none is scheduled or after cancelClickDelayTimer.
     */
    Timer timer;

    /**
     * Timer を止める
     */
    public void cancelClickDelayTimer() {
        // The null checks let this run when nothing is scheduled, as on the first call from
        // startClickDelayTimer.
        if(timer != null) timer.cancel();
        if(clickTask != null) clickTask.cancel();
        timer = null;
        clickTask = null;
    }

    /**
     * Task scheduled on timer. It is cleared together with timer.
     */
    TimerTask clickTask = null;

    /**
     * サブクラスでオーバーライドするメソッド
     */
    protected void onInitViews() {
    }

    /**
     * サブクラスでオーバーライドするメソッド
     */
    protected void onLoadData() {
    }

    /**
     * サブクラスでオーバーライドするメソッド
     */
    protected void onReleaseData() {
    }

    /**
     * Receiverを登録し、onPauseで解除するよう一覧に保持する
     * @param receiver 登録するReceiver
     * @param filter IntentFilter
     * @return registerReceiverの結果
     */
    public Intent registerReceiverTracked(BroadcastReceiver receiver, IntentFilter filter){
        AppLogger.logVerbose(TAG, "registerReceivers START");
        // The receiver is recorded before registering so that onPause unregisters it.
        receivers.add(receiver);
        AppLogger.logVerbose(TAG, "registerReceivers END");
        // Returns whatever registerReceiver returns: the current sticky broadcast matching the
        // filter, or null.
        return registerReceiver(receiver, filter);
    }

    /**
     * タスクを処理中一覧から除く
     * @param task タスク
     */
    public void removeTask(BaseAsyncTask task){
        // A task that is never removed stays listed and gets cancel(true) in onDestroy.
        runningTasks.remove(task);
    }

    /**
     * 戻るボタン表示/非表示
     * @param mode 表示する場合true
     */
    public void setBackButtonVisible(boolean mode) {
        AppLogger.logVerbose(TAG, "setBackButtonVisible START");
        if(this.backButton != null){
            // Hiding uses INVISIBLE, so the button keeps its space in the toolbar; the other
            // visibility setters do the same.
            this.backButton.setVisibility(mode? View.VISIBLE: View.INVISIBLE);
        }
        AppLogger.logVerbose(TAG, "setBackButtonVisible END");
    }

    /**
     * 完了ボタンの表示/非表示
     * @param mode 表示する場合true
     */
    public void setCompleteButtonVisible(boolean mode) {
        AppLogger.logVerbose(TAG, "setCompleteButtonVisible START");
        if(this.completeButton != null){
            this.completeButton.setVisibility(mode ? View.VISIBLE : View.INVISIBLE);
        }
        AppLogger.logVerbose(TAG, "setCompleteButtonVisible END");
    }

    /**
     * {@code ActionBar}の初期設定.
     */
    protected void initCustomActionBar() {
        // With the default id of 0, only the toolbar setup runs and no custom view is added.
        setCustomActionBar(getCustomActionBarLayoutResId());
    }

    /**
     * 自前のツールバーをセットする。
     * @param actionBarResId ToolBarのレイアウトリソースID
     */
    protected void setCustomActionBar(int actionBarResId) {
        AppLogger.logVerbose(TAG, "setCustomActionBar START");

        // Needs the content view to be set already. onCreate calls initCustomActionBar after
        // setContentView.
        toolbar = findViewById(getToolbarId());
        if(toolbar != null){
            // Removes any views a previous call placed in the toolbar before it becomes the
            // support action bar.
            toolbar.removeAllViews();
            setSupportActionBar(toolbar);

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                // Custom display stays off unless a nonzero layout id is given.
                actionBar.setDisplayShowCustomEnabled(false);

                final int actionBarLayoutResId = actionBarResId;
                if (actionBarLayoutResId != 0) {
                    actionBar.setDisplayShowCustomEnabled(true);

                    // Inflated with no parent. setCustomView applies the MATCH_PARENT by
                    // WRAP_CONTENT params below.
                    View customView = View.inflate(this, actionBarLayoutResId, null);

                    ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                            ActionBar.LayoutParams.MATCH_PARENT,
                            ActionBar.LayoutParams.WRAP_CONTENT);

                    /* 戻るボタン押下イベント処理 */
                    backButton = customView.findViewById(R.id.btnBack);
                    if (backButton != null) {
                        // Each optional button gets its listener only when the layout contains it.
                        backButton.setOnClickListener(new FirstActionClickListener(this));
                    }

                    // タイトルセット
                    titleText = customView.findViewById(R.id.tvTitle);
                    // The initial title is the activity's own title.
                    if (titleText != null) {
                        // アクティビティタイトル設定
                        setToolBarTitle(getTitle().toString());
                    }

                    /* ヘルプボタン押下イベント処理 */
                    helpButton = customView.findViewById(R.id.btnHelp);
                    if (helpButton != null) {
                        helpButton.setOnClickListener(new SecondActionClickListener(this));
                    }

                    /* ライセンスボタン押下イベント処理 */
                    licenseButton = customView.findViewById(R.id.btnLicense);
                    if (licenseButton != null) {
                        licenseButton.setOnClickListener(new ThirdActionClickListener(this));
                    }

                    completeButton = customView.findViewById(R.id.btnComplete);
                    if (completeButton != null) {
                        // 完了ボタンクリック処理
                        completeButton.setOnClickListener(new FourthActionClickListener(this));
                    }

                    // Toolbar内
                    versionText = customView.findViewById(R.id.tvVersion);
                    // versionText is used without a null check, so any custom layout given here
                    // must contain tvVersion.
                    versionText.setText(getString(R.string.mapcreateAppVersion));

                    // Removes the toolbar's default start and end insets so the custom view can
                    // span the full width.
                    toolbar.setContentInsetsAbsolute(0, 0);
                    actionBar.setCustomView(customView, layoutParams);

                    // Called last, so subclasses get the view after every lookup and listener is
                    // in place.
                    onCreateCustomActionBarLayout(customView);
                }
            }
        }
        AppLogger.logVerbose(TAG, "setCustomActionBar END");
    }

    /**
     * ヘルプボタンの表示/非表示
     * @param mode 表示する場合true
     */
    public void setHelpButtonVisible(boolean mode) {
        AppLogger.logVerbose(TAG, "setHelpButtonVisible START");
        if(this.helpButton != null){
            this.helpButton.setVisibility(mode ? View.VISIBLE : View.INVISIBLE);
        }
        AppLogger.logVerbose(TAG, "setHelpButtonVisible END");
    }

    /**
     * ライセンスボタンを表示/非表示
     * @param mode 表示する場合true
     */
    public void setLicenseButtonVisible(boolean mode) {
        AppLogger.logVerbose(TAG, "setLicenseButtonVisible START");
        if(this.licenseButton != null){
            this.licenseButton.setVisibility(mode? View.VISIBLE: View.INVISIBLE);
        }
        AppLogger.logVerbose(TAG, "setLicenseButtonVisible END");
    }

    /**
     * 画面タイトルをセット
     * @param title タイトル
     */
    public void setToolBarTitle(String title) {
        AppLogger.logVerbose(TAG, "setToolBarTitle START");
        if(this.titleText != null && title != null){
            // A null title is ignored, and the previous text stays.
            titleText.setText(title);
        }
        AppLogger.logVerbose(TAG, "setToolBarTitle END");
    }

    /**
     * 端末の「戻る」(back)ボタンがタップされた場合に呼び出される
     * カスタマイズするためオーバーライド
     */
    @Override
    public void onBackPressed() {
        AppLogger.logVerbose(TAG, "onBackPressed START");
        exitScreen();
        AppLogger.logVerbose(TAG, "onBackPressed END");
    }

    /**
     * 画面生成時の処理
     * @param savedInstanceState 保存された状態
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onCreate START");

        super.onCreate(savedInstanceState);

        // レイアウトの指定
        if(this.getLayoutResId() != 0) {
            // A layout id of 0 skips setContentView. initCustomActionBar still runs and does
            // nothing when no toolbar is found.
            setContentView(this.getLayoutResId());
        }

        // ToolBarのカスタムレイアウトを設定する
        initCustomActionBar();

        // Bound to the looper of the calling thread, which is the main thread during onCreate.
        handler = new Handler();

        try {
            // On failure the error is logged and analytics stays null, so onResume skips screen
            // tracking.
            analytics = FirebaseAnalytics.getInstance(this);
        } catch (Exception e) {
            AppLogger.logVerbose(TAG, "onCreate Exception");
        }

        AppLogger.logVerbose(TAG, "onCreate END");
    }

    /**
     * 独自ツールバーのカスタム結果をサブクラスに連携のため
     * @param view customView
     */
    public void onCreateCustomActionBarLayout(View view) {
    }

    /**
     * 画面破棄時の処理
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        AppLogger.logWarning("LifeCycle", this.getClass().getSimpleName() + ":onDestroy");

        // 実行中のタスクの中断
        for (BaseAsyncTask task : runningTasks) {
            // Each listed task gets cancel(true). The list itself is not cleared here.
            task.cancel(true);
        }

        if (progressDialog != null){
            AppLogger.logVerbose(TAG, "dismiss ProgressDialog");
            // Dismissed so that no dialog window outlives the activity.
            progressDialog.dismiss();
        }

        // CleanupImageView
        View rootView = findViewById(android.R.id.content);
        if (rootView != null){
            // Runs on the content root only when it exists.
            AppUtils.cleanUpImageView(rootView);
        }

        handler = null;
    }

    /**
     * 画面が一時停止するときの処理
     */
    @Override
    public void onPause() {
        super.onPause();
        AppLogger.logWarning("LifeCycle", this.getClass().getSimpleName() + ":onPause");

        // Any open alertDialog is closed whenever the screen pauses.
        dismissAlertDialog();

        // Pairs with the start in onStart.
        TimerManager.getInstance().stop();

        // Receiverを解除する
        for (BroadcastReceiver receiver : receivers) {
            // unregisterReceiverTracked does not change the list, so iterating it here is fine.
            // The list is cleared afterwards, so the registrations made on the next onResume start
            // from empty.
            this.unregisterReceiverTracked(receiver);
        }
        receivers.clear();
    }

    /**
     * onStop後に再表示されたときの処理
     */
    @Override
    public void onRestart() {
        super.onRestart();
        AppLogger.logWarning("LifeCycle", this.getClass().getSimpleName() + ":onRestart");
    }

    /**
     * 画面復帰時の状態にもどす処理
     * @param savedInstanceState 保存された状態
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onRestoreInstanceState START");

        super.onRestoreInstanceState(savedInstanceState);

        // Toolbar内
        if(this.titleText != null) {
            this.titleText.setText(savedInstanceState.getString("toolbarTitle"));
        }
        // A key that was never saved reads as false, so the matching button becomes INVISIBLE.
        this.setBackButtonVisible(savedInstanceState.getBoolean("backButtonVisibility"));
        this.setHelpButtonVisible(savedInstanceState.getBoolean("helpButtonVisibility"));
        this.setLicenseButtonVisible(savedInstanceState.getBoolean("licenseButtonVisibility"));

        // 完了ボタン表示
        this.setCompleteButtonVisible(savedInstanceState.getBoolean("completeButtonVisibility"));

        // Toolbar内
        this.setVersionVisible(savedInstanceState.getBoolean("tvVersionVisibility"));
        if(toolbar != null){
            // Unlike the buttons, a false toolbar flag uses GONE, which also frees its layout
            // space.
            toolbar.setVisibility(savedInstanceState.getBoolean("toolBarVisibility") == true ? View.VISIBLE : View.GONE);
        }

        AppLogger.logVerbose(TAG, "onRestoreInstanceState END");
    }

    /**
     * 画面再開時の処理
     */
    @Override
    public void onResume()
    {
        super.onResume();
        AppLogger.logWarning("LifeCycle", this.getClass().getSimpleName() + ":onResume");

        // New receivers are registered on every resume and unregistered in onPause, so each
        // visible period holds one of each.
        HttpExceptionReceiver receiver = new HttpExceptionReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("HTTP_EXCEPTION");
        this.registerReceiverTracked(receiver, filter);

        MapLockNgReceiver receiver2 = new MapLockNgReceiver(this);
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("MAP_LOCK_NG");
        this.registerReceiverTracked(receiver2, filter2);

        // Firebase解析用の画面名設定
        if (analytics != null) {
            String className = this.getClass().getSimpleName();
            AppLogger.logVerbose("FA", "setCurrentScreen start (" + className + ")");
            // Looked up by simple class name. Example: a class with no entry in dispActivityMap is
            // reported as "not set".
            String screenName = AppUtils.dispActivityMap.get(className);
            if (screenName == null) {
                screenName = "not set";
            }
            analytics.setCurrentScreen(this, screenName, className);
            AppLogger.logVerbose("FA", "setCurrentScreen end (" + className + ")");
        }
    }

    /**
     * 画面を破棄や他画面へ遷移するときの処理
     * 主に画面のレイアウトの状態を保存する処理を記述する
     * @param savedInstanceState 保存先
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onSaveInstanceState START");

        // Toolbar内
        if (this.titleText != null) {
            // Each key is written only when its view exists. onRestoreInstanceState reads the same
            // keys.
            savedInstanceState.putString("toolbarTitle", this.titleText.getText().toString());
        }
        if (this.backButton != null) {
            savedInstanceState.putBoolean("backButtonVisibility", this.backButton.getVisibility() == View.VISIBLE);
        }
        if (this.helpButton != null) {
            savedInstanceState.putBoolean("helpButtonVisibility", this.helpButton.getVisibility() == View.VISIBLE);
        }
        if (this.licenseButton != null) {
            savedInstanceState.putBoolean("licenseButtonVisibility", this.licenseButton.getVisibility() == View.VISIBLE);
        }
        // 完了ボタン表示
        if(this.completeButton != null) {
            savedInstanceState.putBoolean("completeButtonVisibility", this.completeButton.getVisibility() == View.VISIBLE);
        }
        // Toolbar内
        if (this.versionText != null) {
            savedInstanceState.putBoolean("tvVersionVisibility", this.versionText.getVisibility() == View.VISIBLE);
        }

        if(this.toolbar != null){
            savedInstanceState.putBoolean("toolBarVisibility", this.toolbar.getVisibility() == View.VISIBLE ? true : false);
        }

        // The keys are written before the superclass saves the bundle.
        super.onSaveInstanceState(savedInstanceState);

        AppLogger.logVerbose(TAG, "onSaveInstanceState END");
    }

    /**
     * 画面を表示し始めるときの処理
     */
    @Override
    public void onStart() {
        super.onStart();

        AppLogger.logWarning("LifeCycle", this.getClass().getSimpleName() + ":onStart");

        // スクリーンロックカウントスタート
        HistoryStack hs = HistoryStack.getInstance();
        // The map lock check runs while a lock is held. Example: getCount() of 30 passes 30000 to
        // TimerManager.
        if (hs.getTopIndex() >= 0) {
            // A negative top index means no timer is started here.
            TimerManager.getInstance().start(hs.getCount() * 1000);
        }
    }

    /**
     * 画面を表示しなくなる時の処理
     */
    @Override
    public void onStop() {
        super.onStop();
        AppLogger.logWarning("LifeCycle", this.getClass().getSimpleName() + ":onStop");
    }

    /**
     * バージョン表示の表示/非表示
     * @param mode 表示する場合true
     */
    public void setVersionVisible(boolean mode) {
        AppLogger.logVerbose(TAG, "setVersionVisible START");
        if(this.versionText != null){
            this.versionText.setVisibility(mode ? View.VISIBLE : View.INVISIBLE);
        }
        AppLogger.logVerbose(TAG, "setVersionVisible END");
    }

    /**
     * ダイアログを表示（ボタン押下時の処理を定義できる）
     * @param message メッセージ
     * @param callback ボタン押下時のコールバック
     */
    public void showDialogWithCallback(String message, final Callback callback) {
        // Passes a null dismiss listener, so none is set.
        showDialog(message, callback, null);
    }

    /**
     * MessageDialogを開く
     * @param content メッセージ
     * @param callback ボタン押下時のコールバック
     * @param dismissListener 閉じたときのリスナー(nullの場合は設定しない)
     */
    public void showDialog(String content, final Callback callback, DialogInterface.OnDismissListener dismissListener){
        // 表示中のダイアログを閉じる
        dismissAlertDialog();

        // Replaces any earlier alertDialog, which dismissAlertDialog has just closed.
        alertDialog = new MessageDialog(this);
        alertDialog.setMessage(content);
        alertDialog.setPositiveButtonWithListener(this.getString(R.string.btnConfirm), new DialogCloseClickListener(this, callback));
        if (dismissListener != null){
            // The listener is attached only when one is given.
            alertDialog.setOnDismissListener(dismissListener);
        }
        alertDialog.show();
    }

    public void showProgress(){
        // false means any current progress dialog is always replaced.
        showProgressDialog(false);
    }

    /**
     * ProgressDialogを開く（メッセージは使用しない）
     * @param message　String
     */
    public void showProgressDialogWithMessage(String message) {
        AppLogger.logVerbose(TAG, "showProgressDialog START");
        // The message argument is not used. This behaves like showProgressDialog(false).
        if (progressDialog != null) progressDialog.dismiss();
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        AppLogger.logVerbose(TAG, "showProgressDialog END");
    }
    public void showProgressDialog(boolean preventDuplicates) {
        AppLogger.logVerbose(TAG, "showProgressDialog START");

        // preventDuplicatesがtrueで表示中の場合は二重表示しない
        if (preventDuplicates
                && progressDialog != null && progressDialog.isShowing()) {
            AppLogger.logVerbose(TAG, "showProgressDialog return.");
            return;
        }
        // Otherwise any previous dialog is dismissed and a new one is shown, so at most one is
        // referenced.
        if (progressDialog != null) progressDialog.dismiss();
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        AppLogger.logVerbose(TAG, "showProgressDialog END");
    }

    /**
     * MessageDialogを閉じる
     */
    public void dismissAlertDialog() {
        if(alertDialog != null) {
            alertDialog.dismiss();
            // Set to null so that later calls skip the dismiss.
            alertDialog = null;
        }
    }

    /**
     * ProgressDialogを閉じる
     */
    public void dismissProgressDialog(){
        AppLogger.logVerbose(TAG, "dismissProgressDialog START");
        // The reference is kept, so a later showProgressDialog(true) sees isShowing as false and
        // shows a new dialog.
        if(progressDialog != null) progressDialog.dismiss();
        AppLogger.logVerbose(TAG, "dismissProgressDialog END");
    }



    /**
     * unregisterReceiverのラッパー
     * @param receiver 解除するReceiver
     */
    public void unregisterReceiverTracked(BroadcastReceiver receiver){
        AppLogger.logVerbose(TAG, "unregisterReceivers START");
        // Does not remove the receiver from receivers. onPause clears that list after
        // unregistering.
        unregisterReceiver(receiver);
        AppLogger.logVerbose(TAG, "unregisterReceivers END");
    }

}
