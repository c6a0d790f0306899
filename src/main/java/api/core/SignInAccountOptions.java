package api.core;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public interface SignInAccountOptions extends ApiOptions {
    GoogleSignInAccount getSignInAccount();
}
