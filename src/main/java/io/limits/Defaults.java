/*
 * Holds the public constant SIZE, set to 2 in the static initializer.
 */
package io.limits;

public final class Defaults {
    public static final int SIZE;
    private static final int[] PAIR_VALUES;

    static {
        SIZE = 2;
        PAIR_VALUES = new int[] {1, 2};
    }
}
