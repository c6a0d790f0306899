package app.dynamic;

import android.os.IBinder;

import app.binder.BaseProxy;

/**
 * Client side for a remote binder; the descriptor must match ObjectWrapperStub.
 */
public final class ObjectWrapperProxy extends BaseProxy implements IObjectWrapper
{
    ObjectWrapperProxy(IBinder binder)
    {
        super(binder, "com.google.android.gms.dynamic.IObjectWrapper");
    }
}
