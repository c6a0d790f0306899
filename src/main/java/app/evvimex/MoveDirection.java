/*
 * Movement directions plus NONE, with a test for whether two of them cross at right angles.
 */
package app.evvimex;

import kotlin.jvm.internal.Intrinsics;

/**
 * 移動方向
 *
 */
public enum MoveDirection {
    UP, RIGHT, LEFT, DOWN, NONE;

    /**
     * NONE is never perpendicular to anything. Otherwise a vertical direction pairs only with a
     * horizontal one, so UP with LEFT gives true and UP with DOWN gives false.
     */
    public final boolean isPerpendicularTo(MoveDirection other) {
        Intrinsics.checkNotNullParameter(other, "other");
        boolean result;
        if(this != NONE && other != NONE) {
            if(this != UP && this != DOWN) {
                result = other == UP || other == DOWN;
            } else {
                result = other == RIGHT || other == LEFT;
            }
        } else {
            result = false;
        }

        return result;
    }

}
