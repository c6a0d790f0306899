package api.core;

import android.os.IBinder;
import android.os.IInterface;

public interface ServiceClient<T extends IInterface> extends BaseClient {
    String getServiceDescriptor();

    T createServiceInterface(IBinder iBinder);

    String getStartServiceAction();

    void setServiceInterface(int i, T t);
}
