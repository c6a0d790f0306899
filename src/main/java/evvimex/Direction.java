/*
 * Four screen directions, each able to return its reverse; the default branch is unreachable
 * because every constant has a case.
 */
package evvimex;

import kotlin.NoWhenBranchMatchedException;

enum Direction {
    UP,
    RIGHT,
    LEFT,
    DOWN;

    public final Direction opposite() {
        switch (this) {
            case UP: return DOWN;
            case DOWN: return UP;
            case LEFT: return RIGHT;
            case RIGHT: return LEFT;
            default: throw new NoWhenBranchMatchedException();
        }
    }
}
