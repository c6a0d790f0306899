/*
 * Drives the ID/password login screen. A tap on the login button, or the done action on the
 * password field, calls attemptLogin. That method resets the error styling, validates both fields
 * locally, and then either focuses the first invalid field or starts a LoginTask. The task calls
 * registerDeviceToken from runInBackground, then onLoginSuccess or showAuthError when it finishes.
 * onLoginSuccess saves the returned status and routes to the rank-up, top or terms screen; a 403
 * in showAuthError clears stored data and moves to the withdrawal screen.
 */
package com.zennolor.GRS830.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.BackgroundTaskActivity;
import com.zennolor.GRS830.activity.apptopmenu.AppTopActivity;

import java.net.HttpURLConnection;

import app.api.NotificationsClient;
import app.api.ApiException;
import app.model.ContentsInfo;
import app.model.NotificationTerm;
import app.model.TermsStatus;
import app.util.AppLogger;
import app.util.PreferenceStore;

/**
 * 画面タイトル:ログイン
 */
public class LoginActivity extends BackgroundTaskActivity {

    /**
     * Package-visible because LoginTask logs under the same tag.
     */
    static final String TAG = LoginActivity.class.getSimpleName();

    /**
     * The three views are looked up in onCreate, and every other method assumes they are set.
     */
    private EditText loginIdEdit;
    private EditText passwordEdit;
    private ScrollView formScroll;

    /**
     * ログイン実行
     * validationを実行してからログイン実施
     * クリックイベントの制御 ※本体機能
     */
    final void attemptLogin() {
        AppLogger.logVerbose(TAG, "attemptLogin START");

        // Errors and the highlighted backgrounds left by an earlier attempt are cleared first, so
        // only the current input's problems are shown.
        loginIdEdit.setError(null);
        passwordEdit.setError(null);

        loginIdEdit.setBackgroundResource(R.drawable.edittext_background);
        passwordEdit.setBackgroundResource(R.drawable.edittext_background);

        String loginId = loginIdEdit.getText().toString();
        String password = passwordEdit.getText().toString();

        // A non-null view means at least one field failed. It is the login ID field when that
        // field failed, otherwise the password field.
        View focusView = checkValidation(loginId, password);

        if (focusView != null) {
            focusView.requestFocus();
            // No task starts while input is invalid; the form is scrolled back to its top edge.
            formScroll.scrollTo(0, 0);
        } else {
            startLoginTask(loginId, password);
        }

        AppLogger.logVerbose(TAG, "attemptLogin END");
    }

    /**
     * 入力チェック
     * ID：英数と一部の記号(@.-_)、下限1桁、上限128桁を許容とする
     * パスワード：英数と一部の記号(._-)、下限1桁、上限16桁を許容とする
     *
     * @param loginId ログインID
     * @param password パスワード
     * @return エラーが発生した場合は、対象のフォーカスを保持させるViewを返却する
     */
    private View checkValidation(String loginId, String password) {
        AppLogger.logVerbose(TAG, "checkValidation START");
        // editText tracks the field to focus and errorText collects the messages. Both keep these
        // start values when both fields pass.
        EditText editText = null;
        String errorText = "";

        String idMsg = validateId(loginId);
        if (idMsg.length() > 0) {
            editText = loginIdEdit;
            errorText = idMsg;
            editText.setBackgroundResource(R.drawable.edittext_valid_background);
        }

        // Both fields are always checked. With both invalid, the text reads idMsg, a line break,
        // then passwordMsg, and focus stays on the login ID field.
        String passwordMsg = validatePassword(password);
        if (passwordMsg.length() > 0) {
            if (!errorText.isEmpty()) {
                errorText += "\n";
            }
            errorText += passwordMsg;
            if (editText == null) {
                editText = passwordEdit;
            }
            passwordEdit.setBackgroundResource(R.drawable.edittext_valid_background);
        }

        // The error view is hidden first and shown again only when a field failed, so a passing
        // attempt removes an older message.
        TextView authErrorTextView = (TextView)findViewById(R.id.tvAuthError);
        authErrorTextView.setVisibility(View.INVISIBLE);

        if (editText != null) {
            authErrorTextView.setText(errorText);
            authErrorTextView.setVisibility(View.VISIBLE);
        }

        AppLogger.logVerbose(TAG, "checkValidation END");
        return editText;
    }

    /**
     * ログインID の入力チェックを行う
     *
     * @param loginId ログインID
     * @return ログインIDが不正の場合エラー文字列、ログインIDが正常の場合空文字。
     */
    private String validateId(String loginId) {
        AppLogger.logVerbose(TAG, "isIdValid");
        int resultResId;

        // 必須チェック
        if (loginId.isEmpty()) {
            resultResId = R.string.messageLoginIDRequiredValidError;
        } else if (loginId.length() > 128) { // 最大文字長チェック
            // Length is tested before the pattern, so a 200-character ID made of allowed
            // characters gets the maximum-length message, not the format message.
            resultResId = R.string.messageLoginIDMaxValidError;
        }
        // ログインID形式チェック
        else if (!loginId.matches("[a-zA-Z0-9-_@.]{1,128}")) {
            // Reached by IDs of 1 to 128 characters that contain something outside the pattern's
            // class, for example "user name" with its space.
            resultResId = R.string.messageLoginIDValidError;
        } else {
            // 検証OK
            return "";
        }

        // An empty string means valid; checkValidation tests the length of the result to decide.
        return getString(resultResId);
    }

    /**
     * パスワード の入力チェックを行う
     *
     * @param password パスワード
     * @return パスワードが不正の場合エラー文字列、パスワードが正常の場合空文字。
     */
    private String validatePassword(String password) {
        AppLogger.logVerbose(TAG, "isPasswordValid");
        int resultResId;

        // 必須チェック
        if (password.isEmpty()) {
            resultResId = R.string.messagePasswordRequiredValidError;
        } else if (password.length() > 16) { // 最大文字長チェック
            // Same order as for the ID, with a limit of 16: a 17-character password of allowed
            // characters gets the maximum-length message.
            resultResId = R.string.messagePasswordMaxValidError;
        }
        else if (!password.matches("[a-zA-Z0-9._-]{1,16}")) { // 形式チェック
            // The allowed set is letters, digits, dot, underscore and hyphen. An at sign, which
            // the ID accepts, fails here.
            resultResId = R.string.messagePasswordValidError;
        } else {
            // 検証OK
            return "";
        }

        return getString(resultResId);
    }

    /**
     * 認証エラーの表示
     *
     * @param exception 発生したApiException
     */
    final void showAuthError(ApiException exception) {
        // A 403 response removes all stored preference data and replaces the whole task with
        // WithdrawalMessageActivity.
        if (exception.getStatusCode() == HttpURLConnection.HTTP_FORBIDDEN) {
            PreferenceStore.removeAllData(this);
            Intent intent = new Intent(this, WithdrawalMessageActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivityOrPending(intent, true);
        } else {
            // Any other status marks both fields and shows the exception's message in the same
            // error view that validation uses.
            final TextView authErrorTextView = (TextView) findViewById(R.id.tvAuthError);
            loginIdEdit.setBackgroundResource(R.drawable.edittext_valid_background);
            passwordEdit.setBackgroundResource(R.drawable.edittext_valid_background);
            authErrorTextView.setText(exception.getMessage());
            authErrorTextView.setVisibility(View.VISIBLE);
            formScroll.smoothScrollTo(0, 0);
        }
    }

    /**
     * ログイン成功時の処理実施
     * バックグラウンドタスクAPI通信で使用する
     *
     * @param status ログインステータス
     */
    final void onLoginSuccess(TermsStatus status) {
        // Clears any error highlight left by a previous failed attempt.
        loginIdEdit.setBackgroundResource(R.drawable.edittext_background);
        passwordEdit.setBackgroundResource(R.drawable.edittext_background);

        // ステータスを保存
        status.save(this);

        ContentsInfo contentsInfo = ContentsInfo.load(this);

        // ランクアップしている場合は、ランクアップ画面へ遷移
        if (status.levelUp) {
            // A level-up is checked before the terms version. No clearing flags are set here, so
            // the login screen stays beneath the rank-up screen.
            Intent intent = new Intent(this, PromotionConfirmActivity.class);
            startActivityOrPending(intent, false);
            return;
        }

        // tosAgreedVersionが存在している場合は、利用規約に同意済とみなす
        String tosAgreedVersion = status.tosAgreedVersion;
        // A non-empty agreed version counts as agreement; null or empty falls through to the terms
        // screen.
        if (tosAgreedVersion != null && !tosAgreedVersion.isEmpty()) {
            // ＴＯＰ画面へ遷移
            Intent intent = new Intent(this, AppTopActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivityOrPending(intent, true);
            return;
        }

        // 利用規約同意していないためLoginTermsへ
        Intent intent = new Intent(this, LoginTermsActivity.class);
        // Both of these branches clear the task, so pressing back on the next screen does not
        // return to login.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityOrPending(intent, true);
    }

    /**
     * ログイン実施
     * 名前：onLogin
     *
     * ログインタスク
     *
     * @param loginId ログインID
     * @param password パスワード
     */
    private void startLoginTask(String loginId, String password) {
        AppLogger.logVerbose(TAG, "onLogin START");
        // The arguments true and 1 fill LoginTask's progressDialog and progressMessageResId
        // parameters, which are passed on to BaseAsyncTask.
        LoginTask task = new LoginTask(this, this, true, 1, loginId, password);
        executeTask(task);
        AppLogger.logVerbose(TAG, "onLogin END");
    }

    /**
     * Called from LoginTask.runInBackground with the login result. It returns without doing
     * anything when the status is null or no Firebase token is available.
     */
    final void registerDeviceToken(TermsStatus status) {
        String token = FirebaseInstanceId.getInstance().getToken();
        if (status == null || token == null) {
            return;
        }

        // The request carries the token, the notification type string from resources, and the
        // Android ID loaded from the application context.
        NotificationTerm term = new NotificationTerm();
        term.token = token;
        term.notificationType = getApplicationContext().getString(R.string.setting_notification_type);
        term.loadAndroidId(getApplicationContext());

        NotificationsClient client = new NotificationsClient(getApplicationContext());
        // The value returned by postNotifications is stored through its own save method, with this
        // activity as context.
        client.postNotifications(term).save(this);
    }

    @Override
    protected int getLayoutResId() {
        AppLogger.logVerbose(TAG, "getBaseLayoutId");
        return R.layout.activity_login;
    }

    @Override
    public int getCustomActionBarLayoutResId() {
        AppLogger.logVerbose(TAG, "getCustomActionBarLayout");
        return R.layout.toolbar_normal;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onCreate START");
        super.onCreate(savedInstanceState);


        // タイトルのセット
        setToolBarTitle("");
        formScroll = (ScrollView)findViewById(R.id.svBaseScroll);
        loginIdEdit = (EditText)findViewById(R.id.etLoginID);

        passwordEdit = (EditText)findViewById(R.id.etPassword);
        // Pressing done or enter in the password field submits the same way as the login button.
        passwordEdit.setOnEditorActionListener(new LoginEditorActionListener(this));

        findViewById(R.id.btnLogin).setOnClickListener(
                new LoginButtonClickListener(this)
        );
        findViewById(R.id.btnForgetPassword).setOnClickListener(
                new ModeOneClickListener(this)
        );

        AppLogger.logVerbose(TAG, "onCreate END");

    }
}
