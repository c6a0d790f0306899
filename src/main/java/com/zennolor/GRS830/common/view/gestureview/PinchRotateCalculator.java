/*
 * Follows a two-finger pinch on a RotatableBitmapFrame. setPoints must be called at the start of
 * the pinch: it records the touches, the pivot and the starting scale, copies the expected and
 * cancel rectangles, and derives the finger distance, the midpoint and the pivot's offset from
 * that midpoint. Each applyTransform then scales the frame by the ratio of the new finger distance
 * to the initial one and moves its center to follow the new midpoint. It maps both saved
 * rectangles into rectExpected and rectCancel, then shifts all three by one offset so the frame
 * reaches the image edges inset by frameSpace.
 */
package com.zennolor.GRS830.common.view.gestureview;

import android.graphics.PointF;
import android.graphics.RectF;

class PinchRotateCalculator {
    private RectF frameA;
    private RectF frameB;
    private PointF firstPoint;
    private PointF secondPoint;
    private PointF pivot;

    private float scale;

    private PointF midpoint;
    private double initialDistance;
    private double angle;
    private double offsetLength;

    /**
     * Each edge's offset from the pivot is scaled by frame scale over start scale and added to the
     * frame center. For example, with pivot (100,100), start scale 1, frame scale 2 and center
     * (150,150), a left edge at 90 maps to 150 + 2 × (−10) = 130.
     */
    private void transformRect(RotatableBitmapFrame frame, RectF src, RectF dest) {
        double r = frame.getScale() / this.scale;
        float x1 = src.left;
        float y1 = src.top;
        float x2 = src.right;
        float y2 = src.bottom;

        float x = pivot.x;
        float y = pivot.y;

        x1 = frame.getCenterX() + (float)(r * (x1 - x));
        y1 = frame.getCenterY() + (float)(r * (y1 - y));
        x2 = frame.getCenterX() + (float)(r * (x2 - x));
        y2 = frame.getCenterY() + (float)(r * (y2 - y));
        dest.set(x1, y1, x2, y2);
    }

    /**
     * 前回のピンチ操作からの差分を、画像編集枠だけではなく、それにあわせた
     * 切り抜き枠、キャンセルrectにも反映させます。
     */
    public void applyTransform(PointF firstTouched, PointF secondTouched,
                               RotatableBitmapFrame frame, RectF rectExpected, RectF rectCancel,
                               int imgSrcWidth, int imgSrcHeight, int frameSpace) {
        double dx = secondTouched.x - firstTouched.x;
        double dy = secondTouched.y - firstTouched.y;
        double distance = Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));
        double scaleDiff = distance / initialDistance;
        float newScale = (float)((double)this.scale * scaleDiff);
        // Once the new scale would reach ten times the frame's minimum, the whole update is
        // skipped; with a minimum of 0.5, a scale of 5 or more leaves everything unchanged.
        if (newScale >= frame.getMinScale() * 10) {
            return;
        }

        double a = Math.atan2(dy, dx);
        // Walking half the distance along the finger angle gives the average of the two touches.
        float mx = firstTouched.x + (float)(distance / 2 * Math.cos(a));
        float my = firstTouched.y + (float)(distance / 2 * Math.sin(a));
        PointF midNew = new PointF(mx, my);

        // The center keeps its starting direction from the midpoint, and its distance grows by the
        // scale ratio, so the frame zooms around the fingers.
        frame.setCenterX(midNew.x + (float)(offsetLength * Math.cos(angle) * scaleDiff));
        frame.setCenterY(midNew.y + (float)(offsetLength * Math.sin(angle) * scaleDiff));
        frame.setScale(newScale);

        transformRect(frame, frameA, rectExpected);

        transformRect(frame, frameB, rectCancel);

        // 画像内に収めるようにする。
        RectF frameRect = frame.getFrameRect();
        float offsetX = 0, offsetY = 0;
        // The right edge is checked first, and the left edge only if the right is fine. For
        // example, with width 1000 and space 20, a right edge at 900 gives an offsetX of 80.
        if (frameRect.right < imgSrcWidth - frameSpace) {
            offsetX = imgSrcWidth - frameSpace - frameRect.right;
        } else if (frameRect.left > frameSpace) {
            offsetX = frameSpace - frameRect.left;
        }

        // Vertical uses the same rule, with the bottom edge checked before the top.
        if (frameRect.bottom < imgSrcHeight - frameSpace) {
            offsetY = imgSrcHeight - frameSpace - frameRect.bottom;
        } else if (frameRect.top > frameSpace) {
            offsetY = frameSpace - frameRect.top;
        }
        frame.setCenterX(frame.getCenterX() + offsetX);
        frame.setCenterY(frame.getCenterY() + offsetY);
        // Applying the same offset keeps both rectangles aligned with the shifted frame.
        rectExpected.set(rectExpected.left + offsetX, rectExpected.top + offsetY,
                rectExpected.right +  offsetX, rectExpected.bottom +  offsetY);
        rectCancel.set(rectCancel.left + offsetX, rectCancel.top + offsetY,
                rectCancel.right +  offsetX, rectCancel.bottom +  offsetY);
    }

    /**
     * The three points are kept by reference, while both rectangles are copied, so later edits to
     * the caller's rectangles do not affect the saved ones.
     */
    public void setPoints(PointF first, PointF second, PointF pivot, float curScale,
                          RectF expectedFrame, RectF frameCancel) {
        this.firstPoint = first;
        this.secondPoint = second;
        this.pivot = pivot;
        this.scale = curScale;
        this.frameA = new RectF(expectedFrame);
        this.frameB = new RectF(frameCancel);

        double rad = Math.atan2(secondPoint.y - firstPoint.y, secondPoint.x - firstPoint.x);
        double dx = secondPoint.x - firstPoint.x;
        double dy = secondPoint.y - firstPoint.y;
        initialDistance = Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));
        double distP = initialDistance / 2.0;
        float middleX = firstPoint.x + (float)(distP * Math.cos(rad));
        float middleY = firstPoint.y + (float)(distP * Math.sin(rad));
        this.midpoint = new PointF(middleX, middleY);

        // angle and offsetLength are the pivot's polar position relative to the midpoint, and
        // applyTransform reuses them.
        angle = Math.atan2(this.pivot.y - this.midpoint.y, this.pivot.x - this.midpoint.x);
        offsetLength = Math.sqrt(Math.pow(this.pivot.x - this.midpoint.x, 2) + Math.pow(this.pivot.y - this.midpoint.y, 2));
    }
}
