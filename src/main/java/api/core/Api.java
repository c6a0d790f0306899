/*
 * Pairs an API name with the builder that creates its clients and the key typed to the same
 * client. The constructor rejects a null builder or key through Preconditions.
 * ClientFactory.createClient later obtains the builder through getClientBuilder to construct each
 * client.
 */
package api.core;

import com.google.android.gms.common.api.Api.ApiOptions;
import com.google.android.gms.common.internal.Preconditions;

public final class Api<O extends ApiOptions> {
    private final String name;
    private final AbstractClientBuilder<?, O> clientBuilder;
    private final ClientKey<?> ClientKey;

    public <C extends ApiClient> Api(String str, AbstractClientBuilder<C, O> clientBuilder, ClientKey<C> clientKey) {
        Preconditions.checkNotNull(clientBuilder, "Cannot construct an Api with a null ClientBuilder");
        Preconditions.checkNotNull(clientKey, "Cannot construct an Api with a null ClientKey");
        name = str;
        this.clientBuilder = clientBuilder;
        ClientKey = clientKey;
    }

    public final String getName() {
        return name;
    }

    public final AbstractClientBuilder<?, O> getClientBuilder() {
        Preconditions.checkState(clientBuilder != null, "This API was constructed with a SimpleClientBuilder. Use getSimpleClientBuilder");
        return clientBuilder;
    }
}
