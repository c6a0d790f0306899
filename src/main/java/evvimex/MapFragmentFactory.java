/*
 * Creates a new EvviMexFragment on each create call; the marker constructor only delegates to the
 * private one.
 */
package evvimex;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MapFragmentFactory {
    private MapFragmentFactory() {
    }

    public MapFragmentFactory(DefaultConstructorMarker marker) {
        this();
    }

    public final EvviMexFragment create() {
        return new EvviMexFragment();
    }
}
