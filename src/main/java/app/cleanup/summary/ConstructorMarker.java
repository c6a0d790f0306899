package app.cleanup.summary;

import runtime.DefaultMarker;

/**
 * The argument to the public constructor is ignored, so null is accepted.
 */
public final class ConstructorMarker {
    private ConstructorMarker() {
    }

    public ConstructorMarker(DefaultMarker marker) {
        this();
    }
}
