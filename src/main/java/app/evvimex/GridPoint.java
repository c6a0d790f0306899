/*
 * Immutable integer grid coordinate with value equality, so two instances with the same x and y
 * act as one key in hashed sets and maps.
 */
package app.evvimex;

/**
 * 判定用の壁座標
 *
 */
public final class GridPoint {
    private final int x;
    private final int y;

    public GridPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final int getX() {
        return this.x;
    }

    public final int getY() {
        return this.y;
    }

    @Override
    public boolean equals(Object other) {
        if(this == other) {
            return true;
        } else if(!(other instanceof GridPoint)) {
            return false;
        } else {
            GridPoint that = (GridPoint)other;
            if(this.x != that.x) {
                return false;
            } else if(this.y != that.y) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Computed as x*31 + y, so (2, 3) gives 65. Equal points always hash alike, but distinct
     * points can collide, as (0, 31) and (1, 0) both give 31.
     */
    @Override
    public int hashCode() {
        int result = this.x;
        result = result * 31 + this.y;
        return result;
    }

    @Override
    public String toString() {
        return "GridPoint(x=" + this.x + ", y=" + this.y + ")";
    }
}
