/*
 * Tracks a bounding box of the rectangles passed to include and turns it into a scale and offset
 * that fit the box on a display. include only ever grows the box, and reset returns it to the
 * empty sentinel state. getBounds pads the box by 10 on each side, and getScale, getOffset and
 * getCenter all work from those padded bounds. copyFrom copies the bounds and the autoCenter flag
 * but keeps this instance's display size, center and maxScale.
 */
package evvimex;

import android.graphics.PointF;
import android.graphics.Rect;
import android.util.SizeF;

import kotlin.jvm.internal.Intrinsics;

public final class ViewPort {

    private int minX;
    private int minY;
    private int maxX;
    private int maxY;
    private boolean autoCenter;
    private final PointF center;
    private final float maxScale;
    private final SizeF displaySize;

    public ViewPort(
            SizeF displaySize,
            PointF center,
            float maxScale
    ) {
        Intrinsics.checkNotNullParameter(displaySize, "displaySize");
        Intrinsics.checkNotNullParameter(center, "center");
        this.center = center;
        this.maxScale = maxScale;
        // The display size is copied into a new SizeF instead of keeping the caller's object.
        this.displaySize = new SizeF(displaySize.getWidth(), displaySize.getHeight());
        // Empty sentinel: the minimums start at Integer.MAX_VALUE and the maximums at -1, so the
        // first include sets all four. isEmpty checks only minX.
        this.minX = Integer.MAX_VALUE;
        this.minY = Integer.MAX_VALUE;
        this.maxX = -1;
        this.maxY = -1;
    }

    /**
     * Example: a box from (0,0) to (100,50) gives the padded Rect (-10,-10,110,60).
     */
    private Rect getBounds() {
        return new Rect(
                this.minX - 10,
                this.minY - 10,
                this.maxX + 10,
                this.maxY + 10
        );
    }

    public final PointF getCenter() {
        Rect bounds = getBounds();
        return new PointF(
                (float) bounds.exactCenterX(),
                (float) bounds.exactCenterY()
        );
    }

    public final boolean isEmpty() {
        return minX == Integer.MAX_VALUE;
    }

    public final void reset() {
        this.minX = Integer.MAX_VALUE;
        this.minY = Integer.MAX_VALUE;
        this.maxX = -1;
        this.maxY = -1;
    }

    public final float getScale() {
        Rect bounds = getBounds();
        // Example: on a 1200×700 display, a padded box of 120×70 gives 10 on both axes. With
        // maxScale 4, both are capped and the result is 4.
        float scaleX = this.displaySize.getWidth() / bounds.width();
        float scaleY = this.displaySize.getHeight() / bounds.height();
        float adjustedScaleX = scaleX > this.maxScale ? this.maxScale : scaleX;
        float adjustedScaleY = scaleY > this.maxScale ? this.maxScale : scaleY;
        return Math.min(adjustedScaleX, adjustedScaleY);
    }

    public final PointF getOffset() {
        Rect bounds = getBounds();
        // Example: with center (600,350) and a bounds center of (50,25), the offset is (550,325).
        float offsetX = this.center.x - (float) bounds.exactCenterX();
        float offsetY = this.center.y - (float) bounds.exactCenterY();
        return new PointF(offsetX, offsetY);
    }

    public final void include(
            int x,
            int y,
            int width,
            int height,
            boolean autoCenter
    ) {
        // Each call widens the box to cover (x,y) through (x+width, y+height). autoCenter takes
        // the value from the most recent call.
        if (minX > x)
            minX = x;
        if (minY > y)
            minY = y;
        if (maxX < x + width)
            maxX = x + width;
        if (maxY < y + height)
            maxY = y + height;
        this.autoCenter = autoCenter;
    }

    public final void copyFrom(ViewPort newViewPort) {
        Intrinsics.checkNotNullParameter(newViewPort, "newViewPort");
        this.minX = newViewPort.minX;
        this.minY = newViewPort.minY;
        this.maxX = newViewPort.maxX;
        this.maxY = newViewPort.maxY;
        this.autoCenter = newViewPort.autoCenter;
    }

    @Override
    public String toString() {
        return "minPosX = " + minX + ", minPosY = " + minY + ", maxPosX = " + maxX
                + ", maxPosY = " + maxY + ", scaleSize = " + getScale()
                + ", translate = " + getOffset() + ", centerPoint = " + getCenter();
    }
}
