/*
 * Holds integer resource identifiers for attribute names as static constants, so code refers to
 * them by name instead of repeating the numbers.
 */
package app.resources;

public final class AttrIds
{
    public static final int alpha = 2130903080;
    /**
     * Declared blank final and set in the static block, so unlike the other fields it is not a
     * compile-time constant: callers read it at run time instead of having the value inlined when
     * they are compiled.
     */
    public static final int coordinatorLayoutStyle;
    public static final int font = 2130903331;
    public static final int fontProviderAuthority = 2130903333;
    public static final int fontProviderCerts = 2130903334;
    public static final int fontProviderFetchStrategy = 2130903335;
    public static final int fontProviderFetchTimeout = 2130903336;
    public static final int fontProviderPackage = 2130903337;
    public static final int fontProviderQuery = 2130903338;
    public static final int fontStyle = 2130903339;
    public static final int fontVariationSettings = 2130903340;
    public static final int fontWeight = 2130903341;
    public static final int keylines = 2130903402;
    public static final int layout_anchor = 2130903407;
    public static final int layout_anchorGravity = 2130903408;
    public static final int layout_behavior = 2130903409;
    public static final int layout_dodgeInsetEdges = 2130903453;
    public static final int layout_insetEdge = 2130903462;
    public static final int layout_keyline = 2130903463;
    public static final int statusBarBackground = 2130903599;
    public static final int ttcIndex = 2130903704;

    static {
        // Runs once at class initialization; the blank final must be assigned here exactly once
        // for the class to compile.
        coordinatorLayoutStyle = 2130903240;
    }
}
