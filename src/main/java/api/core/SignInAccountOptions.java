/*
 * API options supplying a sign-in account, which ClientFactory consults first.
 */
package api.core;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Api.ApiOptions;

public interface SignInAccountOptions extends ApiOptions {
    GoogleSignInAccount getSignInAccount();
}
