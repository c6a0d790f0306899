/*
 * Client builder whose createClient always throws NoSuchMethodError, so the API that SignIn
 * registers with it can never build a client.
 */
package signin;

import android.content.Context;
import android.os.Looper;

import api.core.AbstractClientBuilder;
import api.core.ApiClient;
import api.core.ConnectionCallbacks;
import api.core.ConnectionFailedListener;

import com.google.android.gms.common.internal.ClientSettings;

final class PlaceholderClientBuilder extends AbstractClientBuilder {
   @Override
   public final ApiClient createClient(Context context, Looper looper, ClientSettings clientSettings, Object apiOptions, ConnectionCallbacks connectionCallbacks, ConnectionFailedListener connectionFailedListener) {
      throw new NoSuchMethodError();
   }
}
