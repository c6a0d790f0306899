/*
 * Immutable value holding an x/y position plus an integer pair offset. All three fields take part
 * in equality and hashing, so walls with equal values collapse in sets and maps.
 */
package app.evvimex;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

/**
 * 壁の情報
 *
 */
public final class Wall {
    private final int x;
    private final int y;
    private final Pair<Integer, Integer> offset;

    /**
     * A null offset is rejected here, which lets hashCode call offset.hashCode() without a null
     * check.
     */
    public Wall(int x, int y, Pair<Integer, Integer> offset) {
        Intrinsics.checkNotNullParameter(offset, "offset");
        this.x = x;
        this.y = y;
        this.offset = offset;
    }

    public final Pair<Integer, Integer> getOffset() {
        return this.offset;
    }

    public final int getX() {
        return this.x;
    }

    public final int getY() {
        return this.y;
    }

    /**
     * Offsets are compared with Intrinsics.areEqual, so two distinct Pair objects with equal
     * components count as equal.
     */
    @Override
    public boolean equals(Object other) {
        if(this == other) {
            return true;
        } else if(!(other instanceof Wall)) {
            return false;
        } else {
            Wall that = (Wall)other;
            if(this.x != that.x) {
                return false;
            } else if(this.y != that.y) {
                return false;
            } else if(!Intrinsics.areEqual(this.offset, that.offset)) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Folds x, y and the offset's hash with factor 31, covering the same three fields that equals
     * compares.
     */
    @Override
    public int hashCode() {
        int result = this.x;
        result = result * 31 + this.y;
        result = result * 31 + this.offset.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "Wall(x=" + this.x + ", y=" + this.y + ", offset=" + this.offset + ")";
    }
}
