package api.core;

import i1.i0_2;

public final class Api<O extends ApiOptions> {
    private final String name;
    private final AbstractClientBuilder<?, O> clientBuilder;
    private final ClientKey<?> ClientKey;

    public <C extends ApiClient> Api(String str, AbstractClientBuilder<C, O> clientBuilder, ClientKey<C> clientKey) {
        i0_2.k(clientBuilder, "Cannot construct an Api with a null ClientBuilder");
        i0_2.k(clientKey, "Cannot construct an Api with a null ClientKey");
        name = str;
        this.clientBuilder = clientBuilder;
        ClientKey = clientKey;
    }

    public final String getName() {
        return name;
    }

    public final AbstractClientBuilder<?, O> getClientBuilder() {
        i0_2.n(clientBuilder != null, "This API was constructed with a SimpleClientBuilder. Use getSimpleClientBuilder");
        return clientBuilder;
    }
}
