/*
 * Loads what the app needs at launch on a background thread and reduces the outcome to a status
 * code that onPostResult turns into a screen change. runInBackground always fetches version info
 * first; a forced update gives 2, and when getFirstBootFlag is true it gives 4 without a confirmed
 * login, or with one runs token login, push-token registration, device and owner fetches and gives
 * 3; otherwise it stays 1. handleException turns failures into 401 or -1. onPostResult acts on the
 * code and on flags this task set on the activity.
 */
package com.zennolor.GRS830.activity;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;
import com.zennolor.GRS830.R;

import app.api.DeviceListApi;
import app.api.LoginApi;
import app.api.NotificationsClient;
import app.api.RuloApi;
import app.api.VersionApi;
import app.map.data.RuloInfo;
import app.map.data.RuloInfoList;
import app.exception.ScheduleException;
import app.api.ApiException;
import app.lock.BaseTask;
import app.model.AuthType;
import app.model.LoginRequest;
import app.model.NotificationTerm;
import app.model.TermsStatus;
import app.util.AppLogger;
import app.util.PreferenceStore;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.List;

/**
 * 起動時に必要なデータをロードする処理
 */
class StartupDataTask extends BaseTask<Void, Void, Integer> {

    private final StartupProcessingActivity activity;

    StartupDataTask(final StartupProcessingActivity activity, final Context context, final boolean showProgress) {
        super(context, showProgress);
        this.activity = activity;
    }


    @Override
    protected Integer handleException(final Exception exc) {
        // A 401 becomes status 401 unless the launch came from a notification and more than one
        // activity exists; e.g. from a notification with a count of 3, the base handler deals with
        // it and the result is -1.
        if (exc instanceof ApiException) {
            ApiException apiException = (ApiException) exc;

            if (apiException.getStatusCode() == 401) {
                int intActCount = PanaRuloApplication.getActivityCount();
                AppLogger.logVerbose(StartupProcessingActivity.TAG, "catch PanaHttpException ActivityCount : " + intActCount);
                // 通知経由で他の画面が存在する場合以外は、401として返却する
                if (!this.activity.fromNotification
                        || intActCount <= 1) {
                    return 401;
                }
                super.handleException(exc);
                return -1;
            }
        }

        // For a ScheduleException caused by a socket or unknown-host failure, the base handler
        // gets the cause rather than the wrapper.
        if (exc instanceof ScheduleException) {
            ScheduleException scheduleException = (ScheduleException) exc;
            if (scheduleException.cause instanceof SocketException
                    || scheduleException.cause instanceof UnknownHostException) {
                super.handleException(scheduleException.cause);
                return -1;
            }
        }

        // Every other exception, including API errors other than 401, goes to the base handler and
        // gives -1, which onPostResult ignores.
        super.handleException(exc);
        return -1;
    }


    @Override
    protected Integer runInBackground(final Void param) {
        AppLogger.logVerbose(StartupProcessingActivity.TAG, "getData doInBackground START");

        // バージョン情報取得
        final VersionApi api = new VersionApi(this.activity);
        this.activity.versionInfo = api.fetchVersion();
        // applyUpdateNotifications runs on every launch, before the forced-update check.
        this.activity.versionInfo.applyUpdateNotifications(this.activity);

        // 1 survives only when the version is not forced and getFirstBootFlag is false.
        int execStatus = 1;

        // 最小バージョンより下の場合、強制アップデートダイアログ表示へ
        if (this.activity.versionInfo.absolute) {
            // バージョンチェックエラーの返却値を設定
            execStatus = 2;

        } else if (PreferenceStore.getFirstBootFlag(this.activity)) {

            if (!PreferenceStore.getLoginConfirmFlag(this.activity)) {
                // No network calls beyond the version fetch are made on this path.
                execStatus = 4;

            } else {
                // ログイン済みの場合のみデータ取得処理を行う
                final LoginRequest requestParams = new LoginRequest(AuthType.TOKEN);
                requestParams.loadAndroidId(this.activity.getApplicationContext());
                final LoginApi loginApi = new LoginApi(this.activity);
                final TermsStatus loginResult = loginApi.postLogin(requestParams);
                // The login result is saved and kept on the activity as configLoader before the
                // push, device and owner calls run.
                loginResult.save(this.activity);

                this.activity.configLoader = loginResult;

                // プッシュ通信設定
                final String token = FirebaseInstanceId.getInstance().getToken();
                // getToken returns null until Firebase has issued a token; registration is then
                // skipped and the rest still runs.
                if (token != null) {
                    final NotificationTerm tokenParams = new NotificationTerm();
                    tokenParams.token = token;
                    tokenParams.notificationType = this.activity.getApplicationContext().getString(R.string.setting_notification_type);
                    tokenParams.loadAndroidId(this.activity.getApplicationContext());

                    final NotificationsClient client = new NotificationsClient(
                            this.activity.getApplicationContext());
                    client.postNotifications(tokenParams).save(this.activity);
                }

                // 機器情報取得
                final DeviceListApi deviceApi = new DeviceListApi(this.activity);
                deviceApi.fetchAllDevices().save(this.activity);

                // RULO情報取得
                final RuloApi api2 = new RuloApi(this.activity.getBaseContext());
                final RuloInfoList ruloList = api2.fetchOwnerInfo();

                // プッシュ通信経由の場合
                if (this.activity.fromNotification) {
                    // rulo_id
                    final String ruloId = this.activity.getIntent().getStringExtra("rulo_id");

                    // dialogShownFlag is only ever set to true here, never cleared, so with no
                    // match it keeps whatever value it had.
                    List<RuloInfo> treatInfos = ruloList.getTreatRuloInfos();

                    // With a rulo_id extra the flag is set only if that id is in the list; without
                    // one it is set if any entry has a selection status of 1.
                    if (ruloId != null && !ruloId.isEmpty()) {
                        // プッシュ通信で、rulo_id が指定される場合
                        for (RuloInfo info : treatInfos) {
                            if (ruloId.equals(info.ruloId)) {
                                this.activity.dialogShownFlag = true;
                                break;
                            }
                        }

                    } else {
                        // プッシュ通信で、rulo_id の指定がない場合は選択中のRULOを探す
                        for (RuloInfo ruloinfo : treatInfos) {
                            // RULOが選択されている場合
                            if (Integer.parseInt(ruloinfo.ruloSelectStatus) == 1) {
                                this.activity.dialogShownFlag = true;
                                break;
                            }
                        }
                    }
                }

                // Runs with the freshly fetched list, and only on the logged-in path.
                PreferenceStore.removeRuloData(this.activity, ruloList);

                execStatus = 3;
            }
        }

        AppLogger.logVerbose(StartupProcessingActivity.TAG, "getData doInBackground END");

        return execStatus;
    }


    @Override
    protected void onPostResult(final Integer result) {
        AppLogger.logVerbose(StartupProcessingActivity.TAG, "getData onPostedExecute START");

        // A null result skips the switch, so only the END log runs.
        if (result != null) {
            int execStatus = result;

            // Case labels match by value, not position: 4, 401 and -1 reach their own cases even
            // though default is written above them, and any other value, such as 5, runs the case
            // 3 branch.
            switch (execStatus) {
                case 1:
                    this.activity.firstLaunch = true;
                    // dataFetchFlag is set only on the status 1 path.
                    this.activity.dataFetchFlag = true;

                    this.activity.sendTopMenu();
                    break;

                case 2:     // アップデート必要ダイアログ表示
                    this.activity.showVersionUpDialog();
                    break;

                case 3:     // メインメニューに遷移
                default:
                    this.activity.firstLaunch = true;
                    this.activity.sendTopMenu();
                    break;

                case 4:     // ログイン未確認の場合
                    this.activity.firstLaunch = true;
                    // updateCheckedFlag is set only for status 4.
                    this.activity.updateCheckedFlag = true;
                    this.activity.sendTopMenu();
                    break;

                case 401:   // 401エラーの場合
                    this.activity.openNonLoginTop();
                    break;

                case -1:    // エラーの場合は何もしない
                    break;
            }
        }

        AppLogger.logVerbose(StartupProcessingActivity.TAG, "getData onPostedExecute END");
    }

}
