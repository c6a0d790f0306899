package model;

import com.zennolor.GRS830.activity.login.LoginTermsActivity;

import app.api.TosAgreementApi;
import app.lock.BaseTask;

/**
 * Posts the user's agreement to the terms of use (TosAgreementApi), then lets the terms screen go
 * on. A failure is broadcast by the base class and shown as an error dialog.
 */
public class PreInitializeTask extends BaseTask<Void, Void, Boolean> {

    private final LoginTermsActivity activity;

    public PreInitializeTask(LoginTermsActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected Boolean runInBackground(Void unused) {
        new TosAgreementApi(activity).postTosAgreement();
        return Boolean.TRUE;
    }

    @Override
    protected void onPostResult(Boolean sent) {
        // null after a failure: the error dialog is shown and the screen stays.
        if (sent != null && sent) {
            activity.onAgreementSent();
        }
    }
}
