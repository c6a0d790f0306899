/*
 * Builds the public sign-in client from options passed through SignIn.API, substituting
 * SignInOptions.DEFAULT when none are given.
 */
package signin;

import android.content.Context;
import android.os.Looper;

import api.core.AbstractClientBuilder;
import api.core.ApiClient;
import api.core.ConnectionCallbacks;
import api.core.ConnectionFailedListener;

import com.google.android.gms.common.internal.ClientSettings;

import signinclient.SignInClientImpl;

final class SignInClientBuilder extends AbstractClientBuilder {
   @Override
   public final ApiClient createClient(Context context, Looper looper, ClientSettings clientSettings, Object apiOptions, ConnectionCallbacks connectionCallbacks, ConnectionFailedListener connectionFailedListener) {
      // An argument that is not a SignInOptions throws ClassCastException here; null passes the
      // cast and is replaced by DEFAULT on the next line.
      SignInOptions signinOptions = (SignInOptions)apiOptions;
      SignInOptions resolvedOptions = signinOptions == null ? SignInOptions.DEFAULT : (SignInOptions)apiOptions;
      // The builder keeps no state, so every call creates a new client from its own arguments.
      return new SignInClientImpl(context, looper, true, clientSettings, resolvedOptions, connectionCallbacks, connectionFailedListener);
   }
}
