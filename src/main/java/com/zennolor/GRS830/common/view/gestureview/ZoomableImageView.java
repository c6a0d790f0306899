/*
 * Shows a main bitmap with an optional overlay drawn through the same Matrix, and lets the user
 * pan with one finger and pinch-zoom with two. setImageBitmap builds the layout and onSizeChanged
 * rebuilds it, either fitting the image to the view or showing it at scale 1, and that scale
 * becomes minScale. onTouchEvent passes events to a GestureDetector first, then edits matrix
 * relative to savedMatrix taken at gesture start. On finger lift clampImagePosition posts
 * clampRunnable, and the animating flag blocks touch handling while set. Callers can recycle both
 * bitmaps and detach each listener explicitly.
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

import app.display.OnSetImagePositionListener2;
import app.display.OnSizeChangedListener2;
import app.display.RotationCallback;

public class ZoomableImageView extends View {

	private Bitmap photoBitmap = null;
	private Bitmap bitmapSub = null;

	// 画像変換に使う行列
	Matrix matrix = new Matrix();
	/**
	 * Gesture-start snapshot; each move rebuilds matrix from it instead of accumulating per-event
	 * deltas.
	 */
	Matrix savedMatrix = new Matrix();
	PointF lastTouch = new PointF();

	// 0=free, 1=pan, 2=pinch
	int touchMode = 0;

	// オフセット・スケール
	float offsetX = 0f;
	float offsetY = 0f;
	float minScale;
	float currentScale;
	float maxScale = 16.8f;

	// アニメーション
	private GestureDetector gestureDetector; // ジェスチャー検出用
	/**
	 * Raised when clampImagePosition posts its runnable; while true, onTouchEvent ignores events
	 * after the gesture detector.
	 */
	boolean animating = false;
	// ダブルタップ制御
	boolean doubleTapEnabled = true;

	/**
	 * 0 means fit-to-view layout, anything else means 1:1 layout with centring.
	 */
	private int defaultScale = 0;

	// ピンチ
	float oldDist = 1f;
	PointF midPoint = new PointF();

	// 各種 Runnable, Handler
	Handler handler = new Handler();
	/**
	 * Both runnables are handed this view; clampImagePosition removes a pending clamp before
	 * posting a new one.
	 */
	Runnable clampRunnable = new ScrollBackRunnable(this);
	Runnable resetRunnable = new ZoomAnimator(this);

	Paint paint;

	// タッチイベント通知用
	RotationCallback touchListener = null;

	// クランプ先の位置
	float clampX, clampY;
	// 現在の平行移動量
	float transX, transY;

	float animTargetScale, animStartX, animStartY, startScale;
	OnSetImagePositionListener2 setImagePositionListener = null;

	// サイズ変更通知リスナー
	private OnSizeChangedListener2 sizeChangedListener = null;

	/**
	 * Set by onSizeChanged and setImageBitmap and used to centre and bound the image during
	 * clamping.
	 */
	private int viewWidth;
	private int viewHeight;

	public ZoomableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();

		gestureDetector = new GestureDetector(context, new GestureListener(this));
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
		// A zoom left below minScale is first scaled back about the view centre.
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
		// A negative delta means the scaled image overhangs the view, so translation must lie in
		// [delta, 0]; otherwise the image is centred at delta / 2. Example: view 1080 and scaled
		// width 500 give deltaX 580 and target 290.
		int deltaX = viewWidth - (int) (photoBitmap.getWidth() * currentScale);
		int deltaY = viewHeight - (int) (photoBitmap.getHeight() * currentScale);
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
		// An axis with no correction keeps its current translation as target; the flag is raised
		// before the 100 ms delay so later touches are ignored.
		if (updatex || updatey) {
			if (!updatey)
				clampY = transY;
			if (!updatex)
				clampX = transX;
			animating = true;
			handler.removeCallbacks(clampRunnable);
			handler.postDelayed(clampRunnable, 100);
		} else if (setImagePositionListener != null) {
			// Called only when neither axis needed a correction.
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
		// Reads pointers 0 and 1 without a count check; it is reached only from
		// ACTION_POINTER_DOWN and pinch-mode moves, when a second finger is down.
		point.set((event.getX(0) + event.getX(1)) / 2,
				(event.getY(0) + event.getY(1)) / 2);
	}

	/**
	 * ステート変化をUIへ通知
	 */
	final void notifyTouchListener(int ix) {
		// Posted to the view's queue, so the listener runs later on the UI thread; 0 is sent on
		// touch down, 2 on movement.
		if (touchListener != null)
			post(new StateNotifier(this, ix));
	}

	/**
	 * ピンチでの2本指距離を計算
	 */
	private float computeSpacing(MotionEvent event) {
		// Same two-pointer precondition as computeMidPoint.
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	// --------------------------- Getter/Setter ---------------------------

	public Bitmap getBitmapSub() {
		return bitmapSub;
	}

	public int getDefaultScale() {
		return defaultScale;
	}

	public float getMatrixTranslationX() {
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

	/**
	 * Bitmapをrecycleしてnullにする
	 */
	public void recycleBitmaps() {
		// Each bitmap is recycled and cleared only if it is not already recycled; onDraw then
		// skips the cleared layer.
		if (photoBitmap != null && !photoBitmap.isRecycled()) {
			photoBitmap.recycle();
			photoBitmap = null;
		}
		if (bitmapSub != null && !bitmapSub.isRecycled()) {
			bitmapSub.recycle();
			bitmapSub = null;
		}
	}

public void clearSetImagePositionListener() {
	setImagePositionListener = null;
}

/**
 * サイズ変更リスナーの解除
 */
public void clearSizeChangedListener() {
	sizeChangedListener = null;
}

/**
 * タッチリスナーの解除
 */
public void clearTouchListener() {
	touchListener = null;
}

@Override
protected void onDraw(Canvas canvas) {
	// The overlay shares the main matrix and is drawn on top.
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
		if (photoBitmap != null) {
			int bH = photoBitmap.getHeight();
			int bW = photoBitmap.getWidth();
			// Offsets are zeroed first so the axis that is not centred starts at 0.
			offsetX = 0f;
			offsetY = 0f;
			// Fit mode picks the smaller ratio. Example: view 1080x1920, bitmap 1000x1000 gives
			// 1.08 and 1.92, so scale 1.08 and offsetY = (1920 - 1080) / 2 = 420.
			if (defaultScale == 0) {
				float nScale = viewWidth / (float) bW;
				float hScale = viewHeight / (float) bH;
				float sc;
				if (nScale <= hScale) {
					sc = nScale;
					offsetY = (viewHeight - bH * sc) / 2;
					matrix.setScale(sc, sc);
					matrix.postTranslate(0f, offsetY);
				} else {
					sc = hScale;
					offsetX = (viewWidth - bW * sc) / 2;
					matrix.setScale(sc, sc);
					matrix.postTranslate(offsetX, 0f);
				}
				transX = offsetX;
				transY = offsetY;
				currentScale = sc;
				minScale = sc;
			} else {
				// 1:1 mode centres vertically when the bitmap is wider than the view, otherwise
				// horizontally.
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
			// Notified after the new layout is applied, and only when an image exists.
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
		// Events consumed by the gesture detector skip pan and pinch handling.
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
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				oldDist = computeSpacing(event);
				// Fingers closer than 10 px keep pan mode.
				if (oldDist > 10f) {
					savedMatrix.set(matrix);
					computeMidPoint(midPoint, event);
					touchMode = 2;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// The pan is applied to the start snapshot, then corrected so translation stays
				// between offset + (fixW - scaledWidth) and offset. Example: offsetX 0, minScale
				// 0.5, scale 1, width 2000 gives [-1000, 0]; transX 40 yields minTx -40.
				if (touchMode == 1 && !animating && photoBitmap != null) {
					// ドラッグ
					matrix.set(savedMatrix);
					float dx = event.getX() - lastTouch.x;
					float dy = event.getY() - lastTouch.y;
					matrix.postTranslate(dx, dy);
					matrix.getValues(values);
					transX = values[Matrix.MTRANS_X];
					transY = values[Matrix.MTRANS_Y];
					// These widths use the scale from before this move.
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
					if (getMatrixTranslationX() != 0f || getMatrixTranslationY() != 0f) {
						notifyTouchListener(2);
					}
				} else if (touchMode == 2 && !animating) {
					// ピンチズーム
					float dist = computeSpacing(event);
					if (dist > 10f) {
						matrix.set(savedMatrix);
						// Ratio of current to initial finger distance. Example: 300 to 150 px
						// gives 0.5; from scale 1 with minScale 0.6 the product 0.5 is pinned to
						// 0.6.
						float scale = dist / oldDist;
						matrix.getValues(values);
						currentScale = values[Matrix.MSCALE_X];
						// Reaching minScale exactly also takes this branch, so pinching never goes
						// below the fit scale.
						if (currentScale * scale <= minScale) {
							matrix.postScale(minScale / currentScale, minScale / currentScale, midPoint.x, midPoint.y);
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
				// Lifting any finger ends the gesture until a new ACTION_DOWN, then the position
				// is clamped.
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
		invalidate(); // 再描画
		return true;
	}

	// 一枚目はメイン画像、二枚目はサブ画像
	public void setImageBitmaps(Bitmap bm, Bitmap sub) {
		// A null overlay keeps the one already set; the overlay is stored before the main bitmap
		// is laid out.
		if (sub != null) {
			bitmapSub = sub;
		}
		setImageBitmap(bm);
	}

	/**
	 * 初期表示モードを設定（0=画面にフィット、それ以外=等倍）
	 */
	public void setDefaultScale(int scaleMode) {
		defaultScale = scaleMode;
	}

	public void setDoubleTap(boolean enable) {
		doubleTapEnabled = enable;
	}

	public void setImageBitmap(Bitmap bm) {
		if (bm != null) {
			photoBitmap = bm;
			// Before layout these sizes are 0, making the fit scale 0 until onSizeChanged
			// recomputes it.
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
			// A null bitmap leaves the current image and matrix unchanged.
			Log.d("ZoomableImageView", "bitmap is null");
		}
	}

	public void setOnSetImagePositionListener(OnSetImagePositionListener2 listener) {
		setImagePositionListener = listener;
	}

	// サイズ変更通知リスナーをセット
	public void setOnSizeChangedListener(OnSizeChangedListener2 listener) {
		sizeChangedListener = listener;
	}

	public void setOnTouchListener(RotationCallback listener) {
		touchListener = listener;
	}

	// matrixから values を読むための作業領域を再利用
	private final float[] matrixValues = new float[9];
}
