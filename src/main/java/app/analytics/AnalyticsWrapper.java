package app.analytics;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.i_2;

/**
 * Each method forwards its arguments to the delegate unchanged and adds no checks.
 */
public class AnalyticsWrapper {

    private final i_2 delegate;

    public AnalyticsWrapper(i_2 delegate) {
        this.delegate = delegate;
    }

    public void logEvent(String name, String detail, Bundle params) {
        delegate.o(name, detail, params);
    }

    public void setUserProperty(String name, String detail, Object value) {
        delegate.q(name, detail, value);
    }

    public final void setDataCollectionEnabled(boolean enabled) {
        delegate.A(enabled);
    }

}
