/*
 * Four grid directions with an opposite() mapping that pairs UP with DOWN and RIGHT with LEFT,
 * which WallTracker uses to spot a step back along a traced run.
 */
package app.evvimex;

enum Direction {
    UP, RIGHT, LEFT, DOWN;

    public final Direction opposite() {
        Direction result;
        switch (this) {
            case UP:
                result = DOWN;
                break;
            case DOWN:
                result = UP;
                break;
            case RIGHT:
                result = LEFT;
                break;
            case LEFT:
                result = RIGHT;
                break;
            // Unreachable, because all four constants are handled above; the Kotlin exception only
            // makes the switch exhaustive.
            default:
                throw new kotlin.NoWhenBranchMatchedException();
        }
        return result;
    }
}
