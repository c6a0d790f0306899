package app.exception;

import android.graphics.PointF;

import java.io.Serializable;

public class FloatPoint extends PointF implements Serializable {
    /**
     * Package-private, so only this package can create instances.
     */
    FloatPoint(float x, float y) {
        super(x, y);
    }
}
