package app.api;

import android.content.Context;

import com.zennolor.GRS830.R;

import app.download.ApiResponse;
import app.download.BaseApiClient;
import app.model.LoginRequest;
import app.model.TermsStatus;
import app.util.AppLogger;
import app.json.q_2;

/**
 * ログインAPI
 */
public class LoginApi {
    private static final String TAG = "m";

    private Context context;

    public LoginApi(Context context) {
        this.context = context;
    }

    /**
     * Posts the serialised request and maps the response body to TermsStatus. Parse failures are
     * not converted to ScheduleException here, unlike in RuloApi.
     */
    public TermsStatus postLogin(LoginRequest request) {

        AppLogger.logVerbose(TAG, "post START");
        ApiResponse response = BaseApiClient.createPrimary().post(
                context, context.getString(R.string.api_users_login), new q_2().q(request));
        AppLogger.logVerbose(TAG, "post END");

        q_2 jsonConverter = new q_2();
        return jsonConverter.h(response.getBody(), TermsStatus.class);
    }
}
