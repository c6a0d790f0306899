package app.evvimex;

public final class MapUtils {
    private MapUtils() {
    }

    /**
     * This constructor ignores its argument and only delegates to the private one.
     */
    public MapUtils(n5.d_2 marker) {
        this();
    }
}
