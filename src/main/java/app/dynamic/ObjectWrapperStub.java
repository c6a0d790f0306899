/*
 * Base for in-process IObjectWrapper implementations, registered under the IObjectWrapper
 * descriptor through the zzb superclass. Its static asInterface turns an IBinder into an
 * IObjectWrapper: it reuses a local object when the binder has one and otherwise wraps the binder
 * in ObjectWrapperProxy.
 */
package app.dynamic;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.common.zzb;

public class ObjectWrapperStub extends zzb implements IObjectWrapper
{
    public ObjectWrapperStub()
    {
        super("com.google.android.gms.dynamic.IObjectWrapper");
    }

    // 同一プロセス内の実装があればそれを返し、なければプロキシで包む
    public static IObjectWrapper asInterface(IBinder binder)
    {
        // A null binder gives a null result rather than a proxy.
        if (binder == null) {
            return null;
        }
        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
        // A local interface of some other type also falls through to the proxy.
        if (localInterface instanceof IObjectWrapper) {
            return (IObjectWrapper) localInterface;
        }
        return new ObjectWrapperProxy(binder);
    }
}
