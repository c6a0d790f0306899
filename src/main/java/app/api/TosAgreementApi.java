/*
 * Posts a fixed JSON body to the user endpoint through the primary API client and ignores the
 * reply, so the caller learns nothing about the result.
 */
package app.api;

import android.content.Context;

import com.zennolor.GRS830.R;

import app.download.BaseApiClient;

/**
 * 利用規約同意API
 */
public class TosAgreementApi {

    private Context context;

    public TosAgreementApi(Context context) {
        this.context = context;
    }

    /**
     * 利用規約同意API
     */
    public void postTosAgreement() {
        BaseApiClient.createPrimary().post(
                context,
                context.getString(R.string.api_post_user),
                tosAgreementBody());
    }

    private String tosAgreementBody() {
        return "{\"tos_agreed_version\":\"\"}";
    }
}
