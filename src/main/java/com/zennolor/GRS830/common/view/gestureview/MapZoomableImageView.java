/*
 * Displays a bitmap, plus an optional overlay bitmap drawn through the same transform, in a view
 * that supports one-finger panning and two-finger pinch zoom through a single Matrix.
 * setImageBitmap and onSizeChanged build the starting matrix. It either fits the image to the view
 * and centres it, or places it at scale 1, and that scale becomes minScale along with the centring
 * offsets. onTouchEvent first hands each event to a GestureDetector, then edits matrix relative to
 * savedMatrix captured at gesture start, keeping pans inside the offset bounds and pinch scale
 * between minScale and maxScale. On finger lift clampImagePosition computes clampX/clampY and
 * posts clampRunnable, and zoom state is published through a LiveData.
 */
package com.zennolor.GRS830.common.view.gestureview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import app.display.OnSetImagePositionListener2;
import app.display.OnSizeChangedListener2;
import app.display.RotationListener;

public class MapZoomableImageView extends View {
    private Bitmap photoBitmap = null;
    private Bitmap bitmapSub = null;

    /**
     * Every edit in this class applies a uniform scale plus a translation, so MSCALE_X alone is
     * read as the current scale.
     */
    Matrix matrix = new Matrix();

    /**
     * Snapshot taken on ACTION_DOWN or a valid ACTION_POINTER_DOWN; each move rebuilds matrix from
     * it, so gesture deltas are measured from the gesture start rather than accumulated per event.
     */
    Matrix savedMatrix = new Matrix();
    PointF lastTouch = new PointF();

    // 0=free, 1=pan, 2=pinch
    int touchMode = 0;

    // オフセット・スケール
    float offsetX = 0f;
    float offsetY = 0f;
    /**
     * Scale chosen by the last image layout (the fit scale, or 1 in 1:1 mode); pinches and
     * clampImagePosition keep the image from staying smaller than this.
     */
    float minScale;
    float currentScale;
    /**
     * Upper pinch bound; a pinch that would pass it is snapped to exactly this scale.
     */
    float maxScale = 16.8f;

    // アニメーション
    private GestureDetector gestureDetector; // ジェスチャー検出用
    /**
     * Raised when a clamp or reset animation is posted; while true, onTouchEvent swallows events
     * after the gesture detector and resetZoom returns at once.
     */
    boolean animating = false;
    // ダブルタップ制御
    boolean doubleTapEnabled = true;

    /**
     * 0 selects fit-to-view layout; any other value selects 1:1 layout with centring.
     */
    private int defaultScale = 0;

    // ピンチ
    float oldDist = 1f;
    /**
     * Pinch focus computed once at ACTION_POINTER_DOWN, so scaling stays anchored there even if
     * the fingers drift.
     */
    PointF midPoint = new PointF();

    // 各種 Runnable, Handler
    Handler handler = new Handler();
    /**
     * Both runnables are given this view; clampImagePosition and resetZoom remove any pending copy
     * before posting, so their own posts never queue duplicates.
     */
    Runnable clampRunnable = new MapScrollBackRunnable(this);
    Runnable resetRunnable = new MapZoomAnimator(this);

    Paint paint;

    // タッチイベント通知用
    RotationListener touchListener = null;

    // クランプ先の位置
    float clampX, clampY;
    // 現在の平行移動量
    float transX, transY;

    /**
     * Start and target values for the reset animation, filled in by resetZoom before resetRunnable
     * is posted.
     */
    float animTargetScale, animStartX, animStartY, startScale;

    // ズーム中かどうかをLiveDataで返す
    private final MutableLiveData<Boolean> isZoomingLiveData = new MutableLiveData<>(false);

    OnSetImagePositionListener2 setImagePositionListener = null;

    // サイズ変更通知リスナー
    private OnSizeChangedListener2 sizeChangedListener = null;

    /**
     * Refreshed by onSizeChanged and by setImageBitmap; clampImagePosition uses them to centre and
     * bound the image.
     */
    private int viewWidth;
    private int viewHeight;

    public MapZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();

        gestureDetector = new GestureDetector(context, new MapGestureListener(this));
        defaultScale = 0;
    }

    /**
     * クランプして画像位置をAnimationで戻す
     */
    final void clampImagePosition() {
        if (photoBitmap == null)
            return;
        float[] values = new float[9];
        matrix.getValues(values);
        currentScale = values[Matrix.MSCALE_X];
        // A zoom that ended below minScale is first restored by scaling about the view centre,
        // e.g. scale 0.4 with minScale 0.5 gives ratio 1.25.
        if (currentScale < minScale) {
            float ratio = minScale / currentScale;
            float fx = viewWidth / 2f;
            float fy = viewHeight / 2f;
            matrix.postScale(ratio, ratio, fx, fy);
            invalidate();
        }
        matrix.getValues(values);
        currentScale = values[Matrix.MSCALE_X];
        transX = values[Matrix.MTRANS_X];
        transY = values[Matrix.MTRANS_Y];
        boolean updatex = false, updatey = false;
        // deltaX is how much wider the view is than the scaled image, with the scaled width
        // truncated to int; negative means the image overhangs. Example: view 1080, bitmap 2000 at
        // scale 1 gives -920, so transX must stay within [-920, 0]; at scale 0.5 it gives 80 and
        // the image is centred at 40.
        int deltaX = viewWidth - (int) (photoBitmap.getWidth() * currentScale);
        int deltaY = viewHeight - (int) (photoBitmap.getHeight() * currentScale);
        // An overhanging axis is moved only when an edge has pulled inside the view, but a
        // narrower axis always sets its flag, so an animation is posted even when the image
        // already sits centred.
        if (deltaX < 0) {
            if (transX > 0f) {
                clampX = 0f;
                updatex = true;
            } else if (transX < deltaX) {
                clampX = deltaX;
                updatex = true;
            }
        } else {
            clampX = deltaX / 2f;
            updatex = true;
        }
        if (deltaY < 0) {
            if (transY > 0f) {
                clampY = 0f;
                updatey = true;
            } else if (transY < deltaY) {
                clampY = deltaY;
                updatey = true;
            }
        } else {
            clampY = deltaY / 2f;
            updatey = true;
        }
        // An axis that needs no change keeps its current translation as target, so the animation
        // moves only the other axis.
        if (updatex || updatey) {
            if (!updatey)
                clampY = transY;
            if (!updatex)
                clampX = transX;
            // The flag goes up before the 100 ms delay so touches arriving in that gap are already
            // ignored.
            animating = true;
            handler.removeCallbacks(clampRunnable);
            handler.postDelayed(clampRunnable, 100);
        } else if (setImagePositionListener != null) {
            setImagePositionListener.onImagePositionSet();
        }
    }

    private void initPaint() {
        paint = new Paint();
    }

    /**
     * 二点間の中点を計算
     */
    private void computeMidPoint(PointF point, MotionEvent event) {
        // With one pointer the point keeps its previous value and only a debug line is logged.
        if (event.getPointerCount() >= 2) {
            point.set((event.getX(0) + event.getX(1)) / 2,
                    (event.getY(0) + event.getY(1)) / 2);
        } else {
            Log.d("MapZoomableImageView", "midPoint: event.getPointerCount() == 1");
        }
    }

    /**
     * ステート変化をUIへ通知
     */
    final void notifyTouchListener(int state) {
        // The notifier is posted to the view's message queue, so the listener runs later on the UI
        // thread, not inside this call; onTouchEvent sends 0 on touch down and 2 on pan or pinch
        // movement.
        if (touchListener != null)
            post(new MapStateNotifier(this, state));
    }

    /**
     * ズーミング状態のセット(LiveData更新)
     */
    final void setZooming(Boolean isZoom) {
        // postValue delivers on the main thread later, so a getValue right after this call still
        // returns the old value.
        isZoomingLiveData.postValue(isZoom);
    }

    /**
     * ピンチでの2本指距離を計算
     */
    private float computeSpacing(MotionEvent event) {
        // Returns 0 with fewer than two pointers, which the 10 px checks in onTouchEvent then
        // reject.
        if (event.getPointerCount() >= 2) {
            float dx = event.getX(0) - event.getX(1);
            float dy = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(dx * dx + dy * dy);
        } else {
            Log.d("MapZoomableImageView", "spacing: event.getPointerCount() == 1");
        }
        return 0f;
    }

    // --------------------------- Getter/Setter ---------------------------

    public Bitmap getBitmapSub() {
        return bitmapSub;
    }

    public int getDefaultScale() {
        return defaultScale;
    }

    public LiveData<Boolean> getIsZoomingLiveData() {
        return isZoomingLiveData;
    }

    public float getMatrixTranslationX() {
        // Reads into the shared matrixValues scratch array instead of allocating per call; the
        // same holds for the other matrix getters.
        matrix.getValues(matrixValues);
        return matrixValues[Matrix.MTRANS_X];
    }

    public float getMatrixTranslationY() {
        matrix.getValues(matrixValues);
        return matrixValues[Matrix.MTRANS_Y];
    }

    public Bitmap getPhotoBitmap() {
        return photoBitmap;
    }

    public float getmatrixScale() {
        matrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    public boolean resetZoom() {
        // A running animation is left untouched; the method reports true either way.
        if (animating) {
            return true;
        }
        // Reset runs from minScale at the origin toward scale 1, and zooming is reported as ended
        // before the animation starts.
        animTargetScale = 1.0f;
        animating = true;
        setZooming(Boolean.FALSE);

        // リセットアニメへ移行
        animStartX = 0f;
        animStartY = 0f;
        startScale = minScale;
        handler.removeCallbacks(resetRunnable);
        handler.post(resetRunnable);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Both layers use one matrix so the overlay stays aligned with the main image; it is drawn
        // second, on top.
        if (photoBitmap != null && canvas != null)
            canvas.drawBitmap(photoBitmap, matrix, paint);

        if (bitmapSub != null && canvas != null)
            canvas.drawBitmap(bitmapSub, matrix, paint);
    }

    /**
     * ビューサイズ変更時に呼ばれる
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;

        // Layout is rebuilt only when an image is present; otherwise only the new size is stored
        // for a later setImageBitmap.
        if (photoBitmap != null) {
            int bH = photoBitmap.getHeight();
            int bW = photoBitmap.getWidth();

            // Fit mode takes the smaller of the width and height ratios. Example: view 1080x1920
            // and bitmap 2000x1000 give 0.54 and 1.92, so scale 0.54 and offsetY = (1920 - 540) /
            // 2 = 690, leaving bands above and below.
            if (defaultScale == 0) {
                float nScale = viewWidth / (float) bW;
                float hScale = viewHeight / (float) bH;
                float sc;
                if (nScale <= hScale) {
                    sc = nScale;
                    offsetX = 0f;
                    offsetY = (viewHeight - bH * sc) / 2;
                    matrix.setScale(sc, sc);
                    matrix.postTranslate(0f, offsetY);
                } else {
                    sc = hScale;
                    offsetX = (viewWidth - bW * sc) / 2;
                    offsetY = 0f;
                    matrix.setScale(sc, sc);
                    matrix.postTranslate(offsetX, 0f);
                }
                transX = offsetX;
                transY = offsetY;
                currentScale = sc;
                minScale = sc;
            } else {
                // defaultScaleが0以外
                matrix.reset();
                if (bW > viewWidth) {
                    offsetY = (viewHeight - bH) / 2f;
                    matrix.postTranslate(0f, offsetY);
                } else {
                    offsetX = (viewWidth - bW) / 2f;
                    matrix.postTranslate(offsetX, 0f);
                }

                transX = offsetX;
                transY = offsetY;
                currentScale = 1f;
                minScale = 1f;
            }
            invalidate();

            // The listener is told only after the new matrix is in place.
            if (sizeChangedListener != null) {
                sizeChangedListener.onSizeChanged();
            }
        }
    }

    /**
     * タッチイベントハンドリング
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ダブルタップ判定を優先
        final boolean result = gestureDetector.onTouchEvent(event);
        // Events consumed by the gesture detector skip all pan and pinch handling below.
        if (result) {
            return true;
        }

        // アニメーション中はスルー
        if (animating) {
            return true;
        }
        float[] values = new float[9];

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (animating)
                    break;
                savedMatrix.set(matrix);
                lastTouch.set(event.getX(), event.getY());
                touchMode = 1;
                notifyTouchListener(0);
                // A new touch marks zooming as active when the LiveData currently reads false.
                if (getIsZoomingLiveData().getValue() == Boolean.FALSE) {
                    setZooming(Boolean.TRUE);
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = computeSpacing(event);
                // Fingers closer than 10 px do not start a pinch, and the mode stays at pan.
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    computeMidPoint(midPoint, event);
                    touchMode = 2;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // The pan is applied to the start snapshot and then pushed back inside bounds,
                // where translation may range from offset + (fixW - scaledWidth) up to offset.
                // Example: offsetX 0, minScale 0.54 and scale 1 on a 2000 px bitmap give [-920,
                // 0]; transX 30 yields minTx -30, and transX -1000 yields 80.
                if (touchMode == 1 && !animating && photoBitmap != null) {
                    // ドラッグ
                    matrix.set(savedMatrix);
                    float dx = event.getX() - lastTouch.x;
                    float dy = event.getY() - lastTouch.y;
                    matrix.postTranslate(dx, dy);

                    matrix.getValues(values);
                    transX = values[Matrix.MTRANS_X];
                    transY = values[Matrix.MTRANS_Y];
                    // These widths use currentScale as it stood before this move; it is refreshed
                    // from values only after the correction.
                    float scaledWidth = photoBitmap.getWidth() * currentScale;
                    float scaledHeight = photoBitmap.getHeight() * currentScale;
                    float fixW = photoBitmap.getWidth() * minScale;
                    float fixH = photoBitmap.getHeight() * minScale;
                    float minTx = 0f, minTy = 0f;

                    if (offsetX < transX) {
                        // 右端クランプ
                        minTx = offsetX - transX;
                    } else if (transX < offsetX + (fixW - scaledWidth)) {
                        // 左端クランプ
                        minTx = offsetX + (fixW - scaledWidth) - transX;
                    } else {
                        minTx = 0;
                    }

                    if (offsetY < transY) {
                        // 下端クランプ
                        minTy = offsetY - transY;
                    } else if (transY < offsetY + (fixH - scaledHeight)) {
                        // 上端クランプ
                        minTy = offsetY + (fixH - scaledHeight) - transY;
                    } else {
                        minTy = 0;
                    }
                    matrix.postTranslate(minTx, minTy);
                    currentScale = values[Matrix.MSCALE_X];
                    // Notification is skipped when the corrected translation is exactly zero on
                    // both axes.
                    if (getMatrixTranslationX() != 0f || getMatrixTranslationY() != 0f) {
                        notifyTouchListener(2);
                    }
                } else if (touchMode == 2 && !animating) {
                    // ピンチズーム
                    float dist = computeSpacing(event);
                    if (dist > 10f) {
                        matrix.set(savedMatrix);
                        // Ratio of current to starting finger distance, applied to the pinch-start
                        // matrix. Example: 200 to 300 px gives 1.5; from scale 12 that would reach
                        // 18, so a factor of 16.8 / 12 = 1.4 is used instead.
                        float scale = dist / oldDist;

                        matrix.getValues(values);
                        currentScale = values[Matrix.MSCALE_X];

                        // Shrinking below minScale pins the scale there and reports zooming as
                        // finished.
                        if (currentScale * scale < minScale) {
                            matrix.postScale(minScale / currentScale, minScale / currentScale, midPoint.x, midPoint.y);
                            if (getIsZoomingLiveData().getValue() == Boolean.TRUE) {
                                setZooming(Boolean.FALSE);
                            }
                        } else {
                            if (currentScale * scale >= maxScale) {
                                matrix.postScale(maxScale / currentScale, maxScale / currentScale, midPoint.x, midPoint.y);
                            } else {
                                matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                            }
                        }

                        matrix.getValues(values);
                        transX = values[Matrix.MTRANS_X];
                        transY = values[Matrix.MTRANS_Y];
                        currentScale = values[Matrix.MSCALE_X];
                        notifyTouchListener(2);
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture, so a finger still down does nothing until a
                // new ACTION_DOWN; the position is then clamped.
                touchMode = 0;
                // クランプ
                matrix.getValues(values);
                transX = values[Matrix.MTRANS_X];
                transY = values[Matrix.MTRANS_Y];
                currentScale = values[Matrix.MSCALE_X];
                if (!animating) {
                    clampImagePosition();
                }
                break;
        }
        // Every event reaching here redraws, including actions with no case such as ACTION_CANCEL.
        invalidate(); // 再描画
        return true;
    }

    /**
     * 初期表示モードを設定（0=画面にフィット、それ以外=等倍）
     */
    public void setDefaultScale(int scaleMode) {
        // Only stored; it takes effect at the next setImageBitmap or onSizeChanged.
        defaultScale = scaleMode;
    }

    public void setDoubleTap(boolean enable) {
        doubleTapEnabled = enable;
    }

    public void setImageBitmap(Bitmap bm) {
        if (bm != null) {
            photoBitmap = bm;
            // Before layout these sizes are 0, which makes the fit scale 0; onSizeChanged
            // recomputes the layout once a real size arrives.
            viewWidth = getWidth();
            viewHeight = getHeight();
            int bH = photoBitmap.getHeight();
            int bW = photoBitmap.getWidth();
            offsetX = 0f;
            offsetY = 0f;
            matrix.reset();

            if (defaultScale == 0) {
                // フィット表示
                float nScale = viewWidth / (float) bW;
                float hScale = viewHeight / (float) bH;

                if (nScale <= hScale) {
                    // 上下に余白
                    offsetY = (viewHeight - bH * nScale) / 2;
                    matrix.setScale(nScale, nScale);
                    matrix.postTranslate(offsetX, offsetY);
                } else {
                    // 左右に余白
                    offsetX = (viewWidth - bW * hScale) / 2;
                    matrix.setScale(hScale, hScale);
                    matrix.postTranslate(offsetX, offsetY);
                    nScale = hScale;
                }
                transX = offsetX;
                transY = offsetY;
                currentScale = nScale;
                minScale = nScale;
            } else {
                // defaultScaleが0以外
                if (bW > viewWidth) {
                    // 1:1 mode pins an axis to 0 where the bitmap is larger and centres it where
                    // it fits. Example: view 1080x1920, bitmap 800x3000 gives offsetX 140 and
                    // offsetY 0.
                    offsetX = 0f;
                    offsetY = bH > viewHeight ?
                            0f : (viewHeight - bH) / 2f;
                    matrix.postTranslate(0f, offsetY);

                } else {
                    offsetX = (viewWidth - bW) / 2f;
                    offsetY = bH > viewHeight ?
                            0f : (viewHeight - bH) / 2f;
                    matrix.postTranslate(offsetX, offsetY);
                }
                transX = offsetX;
                transY = offsetY;
                currentScale = 1f;
                minScale = 1f;
            }
            invalidate();
        } else {
            // A null bitmap leaves the current image and matrix untouched.
            Log.d("MapZoomableImageView", "bitmap is null");
        }
    }

    public void setOnSetImagePositionListener(OnSetImagePositionListener2 listener) {
        setImagePositionListener = listener;
    }

    // サイズ変更通知リスナーをセット
    public void setOnSizeChangedListener(OnSizeChangedListener2 listener) {
        sizeChangedListener = listener;
    }

    public void setOnTouchListener(RotationListener listener) {
        touchListener = listener;
    }

    // matrixから values を読むための作業領域を再利用
    private final float[] matrixValues = new float[9];
}
