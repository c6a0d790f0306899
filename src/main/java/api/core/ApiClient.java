package api.core;

import com.google.android.gms.common.api.Scope;

import i1.a0_2;

import java.util.Set;

public interface ApiClient extends BaseClient {
    boolean isConnecting();

    f1.d_2[] getAvailableFeatures();

    boolean isConnected();

    String getEndpointPackageName();

    void connect(i1.d_2 callbacks);

    void disconnect();

    boolean requiresSignIn();

    void getRemoteService(a0_2 accessor, Set<Scope> set);

    void registerFailedListener(i1.f_2 listener);

    boolean requiresAccount();

    int getMinApkVersion();
}
