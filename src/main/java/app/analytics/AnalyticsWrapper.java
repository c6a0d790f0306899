/*
 * Passes event logging, user property and data collection calls straight through to the wrapped
 * zzz delegate, adding no checks or state of its own, so every argument reaches the delegate
 * unchanged.
 */
package app.analytics;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.zzz;

public class AnalyticsWrapper {

    private final zzz delegate;

    public AnalyticsWrapper(zzz delegate) {
        this.delegate = delegate;
    }

    public void logEvent(String name, String detail, Bundle params) {
        delegate.logEventInternal(name, detail, params);
    }

    public void setUserProperty(String name, String detail, Object value) {
        delegate.setUserPropertyInternal(name, detail, value);
    }

    public final void setDataCollectionEnabled(boolean enabled) {
        delegate.setDataCollectionEnabled(enabled);
    }

}
