/*
 * Holds no state or methods; both constructors only create an instance.
 */
package evvimex;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MapHelper {
    private MapHelper() {
    }

    public MapHelper(DefaultConstructorMarker marker) {
        this();
    }

}
