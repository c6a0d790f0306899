package api.core;

public final class MissingFeatureException extends UnsupportedOperationException {
    private final f1.d_2 feature;

    public MissingFeatureException(f1.d_2 feature) {
        this.feature=feature;
    }

    @Override
    public final String getMessage(){
        String s=String.valueOf(feature);
        return new StringBuilder(s.length()+8).append("Missing ").append(s).toString();
    }
}
