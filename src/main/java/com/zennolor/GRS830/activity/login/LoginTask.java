/*
 * Runs the ID/password login call in the background and hands the outcome back to LoginActivity.
 * runInBackground builds the request, posts it, and registers the device token before returning
 * the status. A thrown exception is kept by handleException, which yields a null result.
 * onPostResult then chooses between success handling, a maintenance redirect or auth error, and
 * the base class's exception handling.
 */
package com.zennolor.GRS830.activity.login;

import android.content.Context;

import com.zennolor.GRS830.activity.ServerMaintenanceActivity;

import app.api.LoginApi;
import app.api.ApiException;
import app.model.AuthType;
import app.model.LoginRequest;
import app.model.TermsStatus;
import rulo.state.RuloState;
import app.lock.BaseAsyncTask;
import app.util.AppLogger;
import app.util.PreferenceStore;

/**
 * ログインAPI実行タスク
 */
class LoginTask extends BaseAsyncTask<Void, Void, TermsStatus> {
    final LoginActivity activity;
    final String loginId;
    final String password;
    /**
     * Set only by handleException, and read in onPostResult when the result is null.
     */
    private Exception exception;

    LoginTask(LoginActivity activity, Context context, boolean progressDialog, int progressMessageResId, String loginId, String password) {
        super(context, progressDialog, progressMessageResId);
        this.activity = activity;
        this.loginId = loginId;
        this.password = password;
    }

    @Override
    protected TermsStatus handleException(Exception e) {
        AppLogger.logVerbose(LoginActivity.TAG, "catchException START");
        AppLogger.logError(LoginActivity.TAG, e);
        this.exception = e;
        AppLogger.logVerbose(LoginActivity.TAG, "catchException END");
        return null;
    }

    @Override
    protected TermsStatus runInBackground(Void v) {
        AppLogger.logVerbose(LoginActivity.TAG, "doInBackground START");
        LoginRequest loginRequest = new LoginRequest(AuthType.ID_PASSWORD);
        loginRequest.userId = loginId;
        loginRequest.password = password;
        loginRequest.loadAndroidId(activity.getApplicationContext());

        LoginApi loginApi = new LoginApi(activity);
        TermsStatus status = loginApi.postLogin(loginRequest);
        // Token registration happens in the same background step, before onPostResult sees the
        // status.
        activity.registerDeviceToken(status);
        return status;
    }

    @Override
    protected void onPostResult(TermsStatus status) {
        AppLogger.logVerbose(LoginActivity.TAG, "onPostedExecute START");
        if (status != null) {
            // onLoginSuccess has already requested the next screen by the time the user ID, the
            // reset and the login flag below are written.
            activity.onLoginSuccess(status);

            // ログインしたユーザーのIDをPreferenceStoreに保存
            PreferenceStore.saveUserId(activity, loginId);

            // 以前のルーロIDをリセット
            RuloState.getInstance().setRuloId(null);

            // ログイン確認フラグ ON
            PreferenceStore.setLoginConfirmFlag(activity, true);
        } else if (exception != null && exception instanceof ApiException) {
                ApiException apiException = (ApiException) exception;
                // A false return means no maintenance redirect happened, so the error is shown on
                // the login form.
                if (!ServerMaintenanceActivity.redirectIfMaintenance(activity, apiException)) {
                    activity.showAuthError(apiException);
                }
        } else {
            // Non-API exceptions go to the base class handler. With a null status and no stored
            // exception, that handler receives null.
            super.handleException(exception);
        }
        AppLogger.logVerbose(LoginActivity.TAG, "onPostedExecute END");
    }
}
