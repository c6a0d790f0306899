package api.core;

import android.content.Context;
import android.os.Looper;

public abstract class AbstractClientBuilder<T extends ApiClient,O> extends ClientBuilderBase<T,O> {
    public abstract T createClient(Context context, Looper looper, i1.q_2 clientSettings, O o, ConnectionCallbacks connectionCallbacks, ConnectionFailedListener connectionFailedListener);
}
