/*
 * Client contract for binding a service: descriptor, start action, binder conversion, stored
 * interface.
 */
package api.core;

import android.os.IBinder;
import android.os.IInterface;

public interface ServiceClient<T extends IInterface> extends com.google.android.gms.common.api.Api.AnyClient {
    String getServiceDescriptor();

    T createServiceInterface(IBinder iBinder);

    String getStartServiceAction();

    void setServiceInterface(int i, T t);
}
