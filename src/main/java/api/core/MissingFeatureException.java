/*
 * Unsupported-operation error naming a missing Feature; the message is "Missing " plus the
 * feature's string form, or "Missing null" without one.
 */
package api.core;

import com.google.android.gms.common.Feature;

public final class MissingFeatureException extends UnsupportedOperationException {
    private final Feature feature;

    public MissingFeatureException(Feature feature) {
        this.feature=feature;
    }

    @Override
    public final String getMessage(){
        String s=String.valueOf(feature);
        return new StringBuilder(s.length()+8).append("Missing ").append(s).toString();
    }
}
