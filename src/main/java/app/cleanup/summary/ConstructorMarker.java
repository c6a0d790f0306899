/*
 * Marker type with a private no-argument constructor and a public one that ignores its
 * DefaultConstructorMarker argument.
 */
package app.cleanup.summary;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ConstructorMarker {
    private ConstructorMarker() {
    }

    public ConstructorMarker(DefaultConstructorMarker marker) {
        this();
    }
}
