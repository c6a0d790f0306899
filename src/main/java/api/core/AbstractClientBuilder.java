/*
 * Abstract factory type: subclasses build a client of type T from a context, looper, client
 * settings, options and the two connection listeners.
 */
package api.core;

import android.content.Context;
import android.os.Looper;

public abstract class AbstractClientBuilder<T extends ApiClient,O> extends ClientBuilderBase<T,O> {
    public abstract T createClient(Context context, Looper looper, com.google.android.gms.common.internal.ClientSettings clientSettings, O o, ConnectionCallbacks connectionCallbacks, ConnectionFailedListener connectionFailedListener);
}
