/*
 * Serialises a LoginRequest to JSON, posts it through the primary API client and parses the reply
 * body as a TermsStatus. Gson errors on a malformed reply are not caught here and reach the caller
 * unchecked.
 */
package app.api;

import android.content.Context;

import com.zennolor.GRS830.R;

import app.download.ApiResponse;
import app.download.BaseApiClient;
import app.model.LoginRequest;
import app.model.TermsStatus;
import app.util.AppLogger;
import com.google.gson.Gson;

/**
 * ログインAPI
 */
public class LoginApi {
    private static final String TAG = "m";

    private Context context;

    public LoginApi(Context context) {
        this.context = context;
    }

    public TermsStatus postLogin(LoginRequest request) {

        AppLogger.logVerbose(TAG, "post START");
        ApiResponse response = BaseApiClient.createPrimary().post(
                context, context.getString(R.string.api_users_login), new Gson().toJson(request));
        AppLogger.logVerbose(TAG, "post END");

        Gson jsonConverter = new Gson();
        return jsonConverter.fromJson(response.getBody(), TermsStatus.class);
    }
}
