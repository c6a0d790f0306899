/*
 * Declares sign-in API descriptors as static constants. The public API pairs SignInClientBuilder
 * with one client key, and the internal API pairs the always-throwing placeholder builder with a
 * separate key. Profile and email scopes are also defined.
 */
package signin;

import com.google.android.gms.common.api.Scope;

import api.core.AbstractClientBuilder;
import api.core.Api;
import api.core.ClientKey;

import signinclient.SignInClientImpl;

public final class SignIn {
   private static final ClientKey<SignInClientImpl> CLIENT_KEY = new ClientKey<>();
   private static final ClientKey<SignInClientImpl> INTERNAL_CLIENT_KEY = new ClientKey<>();
   public static final AbstractClientBuilder<SignInClientImpl, SignInOptions> CLIENT_BUILDER = new SignInClientBuilder();
   private static final AbstractClientBuilder<SignInClientImpl, Object> INTERNAL_CLIENT_BUILDER = new PlaceholderClientBuilder();
   private static final Scope PROFILE_SCOPE = new Scope("profile");
   private static final Scope EMAIL_SCOPE = new Scope("email");
   public static final Api<SignInOptions> API = new Api<>("SignIn.API", CLIENT_BUILDER, CLIENT_KEY);
   private static final Api<Object> INTERNAL_API = new Api<>("SignIn.INTERNAL_API", INTERNAL_CLIENT_BUILDER, INTERNAL_CLIENT_KEY);
}
