/*
 * Accumulates a bounding box of content rectangles. From it, the class derives the scale and
 * translation that fit the box, padded by 10 on each side, into a fixed display size around a
 * fixed center. The bounds start empty, with min at Integer.MAX_VALUE and max at -1. reset
 * restores that state and isEmpty detects it. expandBounds grows the bounds, and copyFrom takes
 * another instance's bounds.
 */
package app.evvimex;

import android.graphics.PointF;
import android.graphics.Rect;
import android.util.SizeF;

/**
 * ViewPort情報を保持するクラス。
 */
public final class ViewPort {

    /**
     * viewportのロック状態。
     */
    private boolean boundsLocked;

    /**
     * 平行移動量の基準となる中心座標。
     */
    private final PointF center;

    /**
     * 倍率の上限。
     */
    private final float maxScale;

    /**
     * 画面サイズ。
     */
    private final SizeF displaySize;

    /**
     * X座標の最小値。
     */
    private int minX;

    /**
     * Y座標の最小値。
     */
    private int minY;

    /**
     * X座標の最大値。
     */
    private int maxX;

    /**
     * Y座標の最大値。
     */
    private int maxY;

    /**
     * @param displaySize 表示領域のサイズ。
     * @param center 中心座標。
     * @param maxScale 倍率の上限。
     */
    public ViewPort(SizeF displaySize, PointF center, float maxScale) {
        this.center = center;
        this.maxScale = maxScale;
        // The display size is copied, while center is kept as the given object.
        this.displaySize = new SizeF(displaySize.getWidth(), displaySize.getHeight());
        minX = Integer.MAX_VALUE;
        minY = Integer.MAX_VALUE;
        maxX = -1;
        maxY = -1;
    }

    /**
     * 周囲に10の余白を加えた矩形を取得する。
     */
    private Rect computeRect() {
        // Example: bounds of 0..80 by 0..30 become the rect (-10,-10)-(90,40), which is 100 wide
        // and 50 high.
        return new Rect(minX - 10, minY - 10, maxX + 10, maxY + 10);
    }

    /**
     * viewportの中心点。
     */
    public PointF getCenter() {
        Rect rect = computeRect();
        return new PointF(rect.exactCenterX(), rect.exactCenterY());
    }

    public boolean isEmpty() {
        return minX == Integer.MAX_VALUE;
    }

    public void reset() {
        minX = Integer.MAX_VALUE;
        minY = Integer.MAX_VALUE;
        maxX = -1;
        maxY = -1;
    }

    /**
     * 表示倍率を取得する。
     */
    public float getScale() {
        Rect rect = computeRect();
        // Each axis fits the padded rect to the display, capped at maxScale, and the smaller value
        // wins so both axes fit. A 1000x500 display with the rect above gives 10 on both axes,
        // which becomes 4 if maxScale is 4.
        float scaleX = displaySize.getWidth() / rect.width();
        float finalScaleX = scaleX > maxScale ? maxScale : scaleX;
        float scaleY = displaySize.getHeight() / rect.height();
        float finalScaleY = scaleY > maxScale ? maxScale : scaleY;
        return Math.min(finalScaleX, finalScaleY);
    }

    /**
     * viewportのXY平行移動成分を取得する。
     */
    public PointF getOffset() {
        Rect rect = computeRect();
        // The offset moves the rect's center onto the stored center; for example, center (300,300)
        // and rect center (40,15) give (260,285).
        float dx = center.x - rect.exactCenterX();
        float dy = center.y - rect.exactCenterY();
        return new PointF(dx, dy);
    }

    /**
     * 座標を用いてビューポートを拡大する。
     */
    public void expandBounds(int posX, int posY, int width, int height, boolean lockViewPort) {
        // Bounds only grow. The lock flag is overwritten on every call rather than combined with
        // earlier values.
        if (minX > posX) {
            minX = posX;
        }
        if (minY > posY) {
            minY = posY;
        }
        if (maxX < posX + width) {
            maxX = posX + width;
        }
        if (maxY < posY + height) {
            maxY = posY + height;
        }
        boundsLocked = lockViewPort;
    }

    /**
     * Copies only the bounds and lock state; the display size, center and maxScale stay those of
     * this instance.
     */
    public void copyFrom(ViewPort newViewPort) {
        minX = newViewPort.minX;
        minY = newViewPort.minY;
        maxX = newViewPort.maxX;
        maxY = newViewPort.maxY;
        boundsLocked = newViewPort.boundsLocked;
    }

    @Override
    public String toString() {
        return "minPosX = " + minX + ", minPosY = " + minY + ", maxPosX = " + maxX + ", maxPosY = " + maxY
                + ", scaleSize = " + getScale() + ", translate = " + getOffset() + ", centerPoint = " + getCenter();
    }
}
