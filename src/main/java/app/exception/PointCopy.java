package app.exception;

import android.graphics.Point;

import java.io.Serializable;

class PointCopy extends Point implements Serializable {
    /**
     * Copies x and y once, so later changes to the given point are not seen.
     */
    public PointCopy(Point point) {
        this.x = point.x;
        this.y = point.y;
    }
}
