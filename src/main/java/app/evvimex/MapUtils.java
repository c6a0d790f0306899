/*
 * Holds no members: the private constructor blocks plain instantiation, and the marker-taking
 * constructor only forwards to it.
 */
package app.evvimex;

public final class MapUtils {
    private MapUtils() {
    }

    public MapUtils(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this();
    }
}
