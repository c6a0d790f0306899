/*
 * Holds a bitmap together with a center, a scale and a rotation, and computes its on-screen
 * bounds. The constructor centers it in the given view size, fits it inside the margins and keeps
 * that fitted scale as the minimum, below which setScale never goes. draw rotates the canvas about
 * the center and paints into the unrotated rectangle, while getFrameRect returns the bounds for
 * the current rotation. frameRect is one reused object, so each computeFrameRect call overwrites
 * any rectangle returned earlier.
 */
package com.zennolor.GRS830.common.view.gestureview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import app.display.Rotation;

/**
 * 画像に対して適用するフレームのクラス。
 */
class RotatableBitmapFrame {
    private Bitmap bitmap;
    private Rect bitmapRect;
    private RectF frameRect;
    private Paint paint;
    private Rotation rotation;

    private float scale;
    private final float minScale;
    private float centerX;
    private float centerY;

    public RotatableBitmapFrame(Bitmap src, float width, float height, float frameMargin) {
        this.bitmapRect = null;
        this.frameRect = null;
        this.paint = null;

        this.bitmap = src;
        this.bitmapRect = new Rect(0, 0, src.getWidth(), src.getHeight());
        this.frameRect = new RectF();

        this.paint = new Paint();
        this.paint.setFilterBitmap(true);

        setCenterX(width / 2);
        setCenterY(height / 2);

        // minScale is not yet assigned here, so getMinScale() reads 0 and setScale keeps the
        // fitted value; that value then becomes minScale.
        fitToView(width - 2 * frameMargin, height - 2 * frameMargin);
        minScale = getScale();

        this.rotation = Rotation.Rotate_0;  // 初期状態は0度。
    }

    public void draw(Canvas canvas) {
        canvas.save();
        canvas.rotate(rotation.getDegrees(), getCenterX(), getCenterY());
        // The canvas is already rotated, so the unrotated rectangle is the correct destination.
        canvas.drawBitmap(getBitmap() , bitmapRect, computeFrameRect(Rotation.Rotate_0), paint);
        canvas.restore();
    }

    /**
     * Fits along the shorter side: a 400×800 bitmap in a 1000×1000 area gets scale 2.5, which
     * makes it 2000 high. Square bitmaps use the height.
     */
    public void fitToView(float width, float height) {
        float w = getBitmap().getWidth();
        float h = getBitmap().getHeight();
        setScale(w < h ? width / w : height / h);
    }

    public float getRotationDegrees() {
        return rotation.getDegrees();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public float getMinScale() {
        return minScale;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public RectF getFrameRect() {
        return computeFrameRect(rotation);
    }

    /**
     * For 90 and 270 the half sizes swap: a 200×100 bitmap at scale 1, centered at (500,500),
     * gives (450,400,550,600).
     */
    public RectF computeFrameRect(Rotation rotation) {
        float halfWidth = bitmap.getWidth() * getScale() / 2;
        float halfHeight = bitmap.getHeight() * getScale() / 2;

        // 回転を考慮してx,yをセット。
        switch(rotation) {
            case Rotate_0:
            case Rotate_180:
                frameRect.set(getCenterX() - halfWidth, getCenterY() - halfHeight
                        , getCenterX() + halfWidth, getCenterY() + halfHeight);
                break;
            case Rotate_90:
            case Rotate_270:
                frameRect.set(getCenterX() - halfHeight, getCenterY() - halfWidth
                        , getCenterX() + halfHeight, getCenterY() + halfWidth);
        }
        return frameRect;
    }

    public Rotation getRotation() {
        return rotation;
    }

    public float getScale() {
        return scale;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    /**
     * Values below minScale are raised to minScale.
     */
    public void setScale(float scale) {
        this.scale = scale;
        if (getMinScale() > scale) {
            this.scale = getMinScale();
        }
    }
}
