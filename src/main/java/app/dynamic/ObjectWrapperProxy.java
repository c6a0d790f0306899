/*
 * Wraps a remote IBinder as an IObjectWrapper, handing the binder and the IObjectWrapper interface
 * descriptor to the zza superclass.
 */
package app.dynamic;

import android.os.IBinder;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.common.zza;

public final class ObjectWrapperProxy extends zza implements IObjectWrapper
{
    ObjectWrapperProxy(IBinder binder)
    {
        super(binder, "com.google.android.gms.dynamic.IObjectWrapper");
    }
}
