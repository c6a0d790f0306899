/*
 * Movement directions plus NONE; two are perpendicular only when one is vertical and the other
 * horizontal, so NONE never is.
 */
package evvimex;

public enum MoveDirection {
    UP,
    RIGHT,
    LEFT,
    DOWN,
    NONE;

    public final boolean isPerpendicularTo(MoveDirection other) {
        return (this == NONE || other == NONE) ? false : (this == UP || this == DOWN) ? (other == RIGHT || other == LEFT) : (other == UP || other == DOWN);
    }
}
