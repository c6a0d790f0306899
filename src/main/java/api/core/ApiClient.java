/*
 * Contract for a connectable client: callers start and end it with connect and disconnect, poll
 * its connection state, and read the features, endpoint package and minimum APK version it
 * reports. They also hand it an account accessor with scopes through getRemoteService.
 */
package api.core;

import com.google.android.gms.common.api.Scope;

import com.google.android.gms.common.internal.IAccountAccessor;

import java.util.Set;

public interface ApiClient extends com.google.android.gms.common.api.Api.AnyClient {
    boolean isConnecting();

    com.google.android.gms.common.Feature[] getAvailableFeatures();

    boolean isConnected();

    String getEndpointPackageName();

    void connect(com.google.android.gms.common.internal.BaseGmsClient.ConnectionProgressReportCallbacks callbacks);

    void disconnect();

    boolean requiresSignIn();

    void getRemoteService(IAccountAccessor accessor, Set<Scope> set);

    void registerFailedListener(com.google.android.gms.common.internal.BaseGmsClient.SignOutCallbacks listener);

    boolean requiresAccount();

    int getMinApkVersion();
}
