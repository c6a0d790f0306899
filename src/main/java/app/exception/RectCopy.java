/*
 * Serializable copy of a Rect's four edges held as plain int fields; toRect builds a new Rect from
 * them.
 */
package app.exception;

import android.graphics.Rect;

import java.io.Serializable;

class RectCopy implements Serializable {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public RectCopy(Rect rect) {
        this.left = rect.left;
        this.top = rect.top;
        this.right = rect.right;
        this.bottom = rect.bottom;
    }

    public Rect toRect() {
        return new Rect(this.left, this.top, this.right, this.bottom);
    }
}
