/*
 * Shows a map bitmap on a transparent SurfaceView and lets the user pan it, zoom it with a pinch
 * or double tap, and drag the corners of up to two rectangles (frame A and frame B), which snap to
 * map cells. Each touch event updates the shared state (image frame, rectA, rectB, boundsRect,
 * pointer ids, dragMode) and then calls redraw(). redraw() draws the image and then calls
 * drawMask(). drawMask() turns the frames into cell rectangles, passes them through the native
 * fillKeepOut/fillSweepArea routines, stores the result in RuloState and paints it with the native
 * drawAreaColor. redraw() then draws the frames and reports the drawAreaColor result to the
 * EditAreaListener. setImageData must run first: it creates the image frame, and both redraw and
 * onTouchEvent do nothing until that frame exists.
 */
package com.zennolor.GRS830.common.view.gestureview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.GestureDetector.OnDoubleTapListener;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.editarea.EditAreaActivity;
import com.zennolor.GRS830.common.MapDataUtil;

import display.EditAreaListener;
import app.display.Rotation;
import app.exception.AreaModel;
import rulo.state.RuloState;
import app.util.AppUtils;

public class EditAreaSurfaceView extends SurfaceView implements
		SurfaceHolder.Callback, OnGestureListener, OnDoubleTapListener {

	static {
		// Loads the native library that implements drawAreaColor, fillKeepOut and fillSweepArea.
		// It runs once, when the class is first initialized, so a missing library fails at that
		// point rather than at the first draw.
		System.loadLibrary("editAreaSurfaceView-lib");
	}

	/** 枠の線の太さ */
	private final float strokeWidth;

	/** 枠の四隅の円の半径 */
	private final float circleRadius;
	/** 枠の四隅の円に対するヒットエリア半径 */
	private final float hitRadius;

	/** 左右上下の余白の幅 */
	private final int margin;

	/** 非選択エラー文字サイズ */
	private final int errorTextSize;

	/**
	 * Kept because onTouchEvent casts it to EditAreaActivity to report taps on the inactive
	 * frame's corners. The view must therefore be created with that activity as its context, or
	 * the cast throws ClassCastException on the first ACTION_DOWN.
	 */
	private final Context context;

	/** image */
	private RotatableBitmapFrame zoomImage = null;
	/** 排除設定フラグ */
	private int exclusionFlags = 0;
	/** 現在編集中の枠 */
	private int currentExclusion = 0;
	/** marker */
	private RotatableBitmapFrame markerImage = null;
	/** draw buffer */
	private Bitmap bitmapBuffer = null;
	/** 1つ目のmultiTouchのためのPointerId */
	private int pointerId1 = -1;
	/** 2つ目のmultiTouchのためのPointerId */
	private int pointerId2 = -1;
	/** 1つ目のポインタの前回座標 */
	private float dragX;
	/**
	 * Together with dragX, this is rewritten at the end of every onTouchEvent from pointerId1's
	 * current position, and ImageDrag reads it as the previous position when it computes the drag
	 * delta.
	 */
	private float dragY;
	/** 2つ目のポインタの前回座標 */
	private float dragX2;
	/**
	 * Used as the previous position for ImageDrag once pointerId1 has been cleared, so the
	 * remaining second finger can keep panning.
	 */
	private float dragY2;
	/** ジェスチャーDetector */
	private GestureDetector gestureDetector = null;

	/** 枠描画用Paint */
	private Paint framePaint = null;
	/** 枠A */
	private RectF rectA = null;
	/** 枠B */
	private RectF rectB = null;
	/** 枠描画可能範囲 */
	private RectF boundsRect = null;

	/** 現在移動対象のpointer id */
	private int dragPointerId = -1;
	/** エラーテキスト描画Paint */
	private Paint textPaint = null;

	/** 2点間計算用コンポーネントA */
	private PinchRotateCalculator pinchHandlerA = null;
	/** 2点間計算用コンポーネントB */
	private PinchRotateCalculator pinchHandlerB = null;
	/** 現在の操作モード */
	private TouchMode dragMode = TouchMode.None;
	/** ドットデータ */
	private byte[] maskData = null;

	/**
	 * Optional callback; redraw passes it the drawAreaColor result after each posted frame, and a
	 * null listener simply skips the notification.
	 */
	private EditAreaListener editListener = null;
	/** 回転 */
	private Rotation rotation = null;

	/** Surfaceの準備ができたかどうか */
	private boolean surfaceReady = false;

	/**
	 * Selects how the mask is built and drawn. Value 1 sweeps only inside the edited frame and
	 * draws only frame A. Value 3 is handled like 2. Every other value takes the keep-out path and
	 * draws both frames with labels.
	 */
	private int specMode;

	/**
	 * Edit model looked up by areaId. It supplies the mask grid width and height, the charger
	 * position and the map bounds. It is set in setImageData before zoomImage exists, so the
	 * zoomImage null checks also guard it.
	 */
	private AreaModel areaData;

	/**
	 * Number of cells across the frame; only setFrameA sets it, so setFrameB and setBoundsRect
	 * rely on an earlier setFrameA call for cell sizes.
	 */
	private int countX;

	/**
	 * Number of cells down the frame; cell height is the unrotated frame height divided by this
	 * value.
	 */
	private int countY;

	/**
	 * Key used with RuloState, both to read the edit data and to write the recomputed mask back on
	 * every drawMask.
	 */
	private int areaId;

	private Paint greenPaint;

	private Paint redPaint;

	public EditAreaSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		// All sizes come from dimension resources through getDimensionPixelSize, so they are
		// already in pixels for the current screen density.
		this.strokeWidth = context.getResources().getDimensionPixelSize(
				R.dimen.area_edit_line_stroke_width);

		this.circleRadius = context.getResources().getDimensionPixelSize(
				R.dimen.area_edit_pointer_circle_radius);

		this.hitRadius = context.getResources().getDimensionPixelSize(
				R.dimen.area_edit_pointer_circle_hit_radius);

		this.margin = context.getResources().getDimensionPixelSize(
				R.dimen.area_edit_window_margin);

		this.errorTextSize = context.getResources().getDimensionPixelSize(
				R.dimen.area_edit_not_selected_area_error_text_size);

		// Lower limit on frame width and height, set to 1.08 times a corner circle's diameter; for
		// example, a radius of 10 px gives 21.6 px, which keeps the corner circles of a
		// minimum-size frame from overlapping.
		this.hitSlop = this.circleRadius * 2.0f * 1.08f;

		// Must follow the dimension reads, because initPaints uses strokeWidth and errorTextSize.
		initPaints();
	}

	/**
	 * Rectクラス(整数値)をRectFクラス(float値)に変換する。
	 * 
	 * @param rect
	 *            変換元のRect
	 * @param mapSizeX
	 *            枠の分割数
	 * @param mapSizeY
	 *            枠の分割数
	 * @return 変換後のRectF
	 */
	private RectF mapRectToView(Rect rect, int mapSizeX, int mapSizeY) {

		// フレーム矩形
		RectF frameRect = zoomImage.getFrameRect();

		// 変換後のRectF
		float sizeX = (frameRect.right - frameRect.left) / mapSizeX;
		// Cell size is the frame extent divided by the cell count; for example, a 600 px wide
		// frame with 30 cells gives 20 px per cell.
		float sizeY = (frameRect.bottom - frameRect.top) / mapSizeY;

		// The Rect values are scaled as cell boundaries: with frame.left 100 and 20 px cells,
		// cells 3..9 map to x 160..280.
		return new RectF(frameRect.left + sizeX * rect.left, frameRect.top
				+ sizeY * rect.top, frameRect.left + sizeX * rect.right,
				frameRect.top + sizeY * rect.bottom);
	}

	/**
	 * 塗りつぶしデータを作成し、描画する。
	 * 
	 * @param canvas
	 * @return drawAreaColorの結果
	 */
	private boolean drawMask(Canvas canvas) {

		// Saving here lets the restore at the end undo both the image rotation and the marker's
		// counter-rotation, so later frame drawing in redraw is not rotated.
		canvas.save();

		// 画像の回転を取得
		canvas.rotate(zoomImage.getRotationDegrees(), zoomImage.getCenterX(),
				zoomImage.getCenterY());

		// フレーム矩形のみの回転なし
		RectF frameRect = zoomImage.computeFrameRect(Rotation.Rotate_0);

		// 処理対象に合わせてrectAかrectBを選択する
		Rect rectIntersect;
		// A currentExclusion of 2 means frame B is being edited; any other value, including the
		// initial 0, uses frame A.
		if (currentExclusion == 2) {
			rectIntersect = getImageRect(false);
		} else {
			rectIntersect = getImageRect(true);
		}

		// image
		int indexColor = specMode;
		// モード3はモード2と同様に扱う
		if (indexColor == 3) {
			// Mode 3 becomes 2 both for choosing the branch below and as the colour index passed
			// to drawAreaColor.
			indexColor = 2;
		}

		byte[] data;
		// Works on a clone, so maskData stays the untouched baseline and each redraw rebuilds the
		// mask from scratch instead of piling up earlier drags.
		if (indexColor != 1) {

			// データ範囲をクリアして再セット
			data = fillKeepOut(maskData.clone(), areaData.getWidth(),
					areaData.getHeight(), rectIntersect.top, rectIntersect.bottom,
					rectIntersect.left, rectIntersect.right);

			// 排除A・Bが両方設定されていれば、もう一方の枠内も処理対象外
			if (this.exclusionFlags == 17) {
				// exclusionFlags 17 is 0x01 | 0x10, meaning both frames' bits are set. The frame
				// not being edited then also goes through fillKeepOut, chained on the same data,
				// so both keep-out areas are applied.
				if (currentExclusion == 1) {
					rectIntersect = getImageRect(false);
				} else {
					rectIntersect = getImageRect(true);
				}

				data = fillKeepOut(data, areaData.getWidth(),
						areaData.getHeight(), rectIntersect.top, rectIntersect.bottom,
						rectIntersect.left, rectIntersect.right);
			}
			// Whole grid as inclusive cell indices; a 40×30 grid gives 0..39 by 0..29, so
			// fillSweepArea covers everything left after the keep-outs.
			Rect intersectRect = new Rect(0, 0, areaData.getWidth() - 1,
					areaData.getHeight() - 1);

			data = fillSweepArea(data, areaData.getWidth(),
					areaData.getHeight(), intersectRect.top, intersectRect.bottom,
					intersectRect.left, intersectRect.right);

		} else {

			// Mode 1 sweeps only inside the edited frame's cell rectangle, starting again from the
			// baseline copy.
			data = fillSweepArea(maskData.clone(), areaData.getWidth(),
					areaData.getHeight(), rectIntersect.top, rectIntersect.bottom,
					rectIntersect.left, rectIntersect.right);

		}

		// The computed mask is written back on every redraw, including each ACTION_MOVE, so the
		// stored data follows the frames live.
		RuloState.getInstance().getNamedDataFor(areaId).setMaskData(data);

		// Uses the unrotated frame, the same basis getImageRect uses, so painted cells line up
		// with the cell rectangles computed above.
		float sizeX = (frameRect.right - frameRect.left) / countX;
		float sizeY = (frameRect.bottom - frameRect.top) / countY;

		int lengthX = areaData.getWidth();
		int lengthY = areaData.getHeight();

		// Bitmap を作成
		if (bitmapBuffer == null) {
			// Created lazily at the first canvas's size and then reused for every later redraw.
			bitmapBuffer = Bitmap.createBitmap(canvas.getWidth(),
					canvas.getHeight(), Bitmap.Config.ARGB_8888);
		}

		// The native call paints cells into the reused buffer; its boolean result travels through
		// redraw to the listener.
		boolean matchedData = drawAreaColor(bitmapBuffer, data, lengthX,
				lengthY, frameRect.top, frameRect.left, sizeX, sizeY, indexColor);

		// Drawn while the canvas is still rotated, so the cell overlay turns together with the
		// image.
		canvas.drawBitmap(bitmapBuffer, 0, 0, new Paint());

		// マーカーを設定
		Point marker = areaData.getChargerPosition();

		// A null charger position means no marker is drawn.
		if (marker != null) {

			// セルの中心に配置する
			float markX = frameRect.left + (marker.x + 1) * sizeX - sizeX / 2;
			// Puts the marker at the cell centre: with frame.left 100, sizeX 20 and marker.x 2,
			// markX = 100 + 3·20 − 10 = 150, the middle of cell 2 (140..160). The canvas is then
			// counter-rotated about that point so the marker stays upright.
			float markY = frameRect.top + (marker.y + 1) * sizeY - sizeY / 2;

			// 画像の回転を打ち消してマーカーを描画する
			canvas.rotate(-zoomImage.getRotation().getDegrees(), markX, markY);

			// 画像を移動
			markerImage.setCenterX(markX);
			markerImage.setCenterY(markY);

			// 画像の拡大率に合わせる
			float markerScale = markerImage.getMinScale()
					* zoomImage.getScale();
			// The marker's base scale is multiplied by the image zoom, so the marker grows and
			// shrinks with the map.
			markerImage.setScale(markerScale);

			markerImage.draw(canvas); // マーカーを描画
		}

		canvas.restore();

		return matchedData;
	}

	/**
	 * 現在の設定状態から塗りつぶす矩形をセル座標で計算する。
	 * 
	 * @param isRectA
	 *            trueなら枠A、falseなら枠B
	 * @return 座標(0始まり)
	 */
	public Rect getImageRect(boolean isRectA) {

		// フレーム矩形のみの回転なし
		RectF frameRect = zoomImage.computeFrameRect(Rotation.Rotate_0);

		// 描画矩形
		RectF paintRect;
		// Reads the live frame field; the rotation below is applied about the image centre by the
		// negated rotation angle, to bring the frame back into unrotated image space.
		if (isRectA) {
			paintRect = this.rectA;

		} else {
			paintRect = this.rectB;
		}

		// 回転した矩形を取得(ラジアンで計算する)
		paintRect = AppUtils.rotateRect(paintRect, zoomImage.getCenterX(),
				zoomImage.getCenterY(),
				(float) -Math.toRadians(rotation.getDegrees()));

		// 変換後のRect（計算結果のセルは0～であることに注意)
		float sizeX = (frameRect.right - frameRect.left) / countX;
		// Cell sizes come from the unrotated frame, as in drawMask, so screen pixels convert to
		// cell indices the same way in both places.
		float sizeY = (frameRect.bottom - frameRect.top) / countY;

		// Left and top subtract 0.05 and right and bottom add 0.05 before truncating. With
		// frame.left 100 and 20 px cells, a left edge at 160 gives 2.95, so cell 2. A right edge
		// at 280 gives 9.05, so cell 9. An edge at frame.left gives −0.05, which truncates toward
		// zero to 0.
		Rect rect = new Rect((int) ((paintRect.left - frameRect.left) / sizeX
				- 0.05f), (int) ((paintRect.top - frameRect.top) / sizeY
				- 0.05f),
				(int) ((paintRect.right - frameRect.left) / sizeX + 0.05f),
				(int) ((paintRect.bottom - frameRect.top) / sizeY + 0.05f));

		// 終端のセルが範囲を超えないように再セットする
		if (rect.right >= countX) {
			// Only right and bottom are clamped, to the last cell index (countX − 1 and countY −
			// 1); left and top are not adjusted here.
			rect.right = countX - 1;
		}

		if (rect.bottom >= countY) {
			rect.bottom = countY - 1;
		}

		return rect;
	}

	/**
	 * Paintなどの初期化
	 */
	private void initPaints() {
		// The marker bitmap is wrapped in a frame one base cell wide and high; drawMask later
		// scales it by the image zoom.
		Bitmap marker = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.rap00031);
		this.markerImage = new RotatableBitmapFrame(marker, MapDataUtil
				.getBaseCellSize(), MapDataUtil.getBaseCellSize(), 0);

		this.framePaint = new Paint();
		this.framePaint.setColor(Color.parseColor("#D4145A"));
		this.framePaint.setStrokeWidth(strokeWidth);
		this.framePaint.setStyle(Style.STROKE);

		this.rectA = new RectF();
		this.rectB = new RectF();
		this.boundsRect = new RectF();
		
		this.greenPaint = new Paint();
		this.greenPaint.setColor(Color.parseColor("#84F0BC"));
		
		this.redPaint = new Paint();
		this.redPaint.setColor(Color.parseColor("#F08282"));

		this.textPaint = new Paint();
		this.textPaint.setTextSize(errorTextSize);
		this.textPaint.setTextAlign(Align.CENTER);
		this.textPaint.setColor(0xFFFF0000);
		// 2点間計算用コンポーネント
		this.pinchHandlerA = new PinchRotateCalculator();
		this.pinchHandlerB = new PinchRotateCalculator();

		// gestureDetector
		this.gestureDetector = new GestureDetector(context, this);

		// 背景透過
		getHolder().setFormat(PixelFormat.TRANSLUCENT); // 透過

		this.rotation = Rotation.Rotate_0;

		// Registering the callback makes surfaceChanged mark the view ready and trigger the first
		// redraw.
		getHolder().addCallback(this);
	}

	/**
	 * 指定点(px,py)が(cx,cy)を中心とする半径rの円内に存在するかを判定する。 ピタゴラスの定理(a2 + b2 = c2)を使って算出する。
	 * 
	 * @param px
	 * @param py
	 * @param cx
	 * @param cy
	 * @param r
	 * @return 円内であればtrue
	 */
	private boolean isInsideCircle(float px, float py, float cx, float cy,
			float r) {
		// Compares squared distances, so no square root is needed and the circle's edge counts as
		// inside; a point at (3,4) from the centre with r = 5 gives 25 <= 25, so true.
		return Math.pow(px - cx, 2) + Math.pow(py - cy, 2) <= Math.pow(r, 2);
	}

	/**
	 * 指定点(x,y)と矩形（rect)内で、ヒットしているcorner型番を取得する。 どのcornerにも該当していなければNoneを返す。
	 * 
	 * @param x
	 * @param y
	 * @param paintRect
	 * @return ヒットしているcorner
	 */
	private TouchMode hitTestCorner(float x, float y, RectF paintRect,
			float hitRadius) {
		TouchMode index = TouchMode.None;

		// Corners are tested in a fixed order (left-top, left-bottom, right-top, right-bottom);
		// when hit circles overlap on a small frame, the earlier corner wins.
		if (isInsideCircle(x, y, paintRect.left, paintRect.top, hitRadius)) {
			index = TouchMode.FrameDragLeftTop;

		} else if (isInsideCircle(x, y, paintRect.left, paintRect.bottom,
				hitRadius)) {
			index = TouchMode.FrameDragLeftBottom;

		} else if (isInsideCircle(x, y, paintRect.right, paintRect.top,
				hitRadius)) {
			index = TouchMode.FrameDragRightTop;

		} else if (isInsideCircle(x, y, paintRect.right, paintRect.bottom,
				hitRadius)) {
			index = TouchMode.FrameDragRightBottom;

		}
		return index;
	}

	/**
	 * 枠Aのデータセット
	 * 
	 * @param rect
	 * @param mapSizeX
	 * @param mapSizeY
	 */
	private void setFrameA(Rect rect, int mapSizeY, int mapSizeX) {

		// Note the parameter order (rect, mapSizeY, mapSizeX), which is the reverse of
		// mapRectToView. Callers pass the Y count first. Only this setter updates countX and
		// countY.
		this.countX = mapSizeX;
		this.countY = mapSizeY;
		// 枠Aを座標変換してセット
		this.rectA.set(this.mapRectToView(rect, mapSizeX, mapSizeY));
	}

	/**
	 * 枠Bのデータセット
	 * 
	 * @param rect
	 * @param mapSizeX
	 * @param mapSizeY
	 */
	private void setFrameB(Rect rect, int mapSizeY, int mapSizeX) {
		// 枠Bを座標変換してセット
		this.rectB.set(this.mapRectToView(rect, mapSizeX, mapSizeY));
	}

	/**
	 * 枠の描画範囲のデータセット
	 * 
	 * @param rect
	 * @param mapSizeX
	 * @param mapSizeY
	 */
	private void setBoundsRect(Rect rect, int mapSizeY, int mapSizeX) {
		// 描画範囲を座標変換してセット
		this.boundsRect.set(this.mapRectToView(rect, mapSizeX, mapSizeY));
	}

	/**
	 * 表示イメージのセット
	 * 
	 * @param bitmap
	 */
	private void setImage(Bitmap bitmap) {

		// The first call builds the frame from the view's current width, height and margin, and
		// starts both frames covering the whole image frame. Later calls only swap the bitmap and
		// keep the position, zoom and frames.
		if (zoomImage == null) {
			this.zoomImage = new RotatableBitmapFrame(bitmap, this.getWidth(),
					this.getHeight(), this.margin);

			this.rectA.set(this.zoomImage.getFrameRect());
			this.rectB.set(this.rectA);

		} else {
			this.zoomImage.setBitmap(bitmap);
		}
	}

	/**
	 * 状態に基づいて再描画を実施する。
	 */
	public void redraw() {

		// まだ設定されていない場合
		if (this.zoomImage == null) {
			// Nothing to draw until setImageData has created the image frame.
			return;
		}

		// SurfaceHolderを取得する
		SurfaceHolder holder = getHolder();
		if (holder == null) {
			return;
		}

		// Canvasをロックする
		Canvas canvas = holder.lockCanvas();

		// SurfaceViewが出来てないとnullが返ってくる
		if (canvas == null) {
			// lockCanvas returns null before the surface exists; the first real draw then comes
			// from surfaceChanged.
			return;
		}

		// Clears to fully transparent, because the holder is translucent and the previous frame
		// would otherwise show through.
		canvas.drawColor(
				Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		// 元データbitmap描画
		this.zoomImage.draw(canvas);

		// 塗りつぶしデータを描画
		boolean matchedData = this.drawMask(canvas);

		// A new Paint on each redraw, used only for the white A/B label letters.
		Paint textBGPaint = new Paint();

		// Mode 1 draws frame A alone, with no label and no inactive frame.
		if (specMode == 1) {
			// モード1では枠Aのみを描画する
			this.framePaint.setColor(Color.parseColor("#D4145A"));
			this.framePaint.setStyle(Style.STROKE);
			canvas.drawRect(this.rectA, this.framePaint);

			// コーナーの描画
			this.framePaint.setStyle(Style.FILL_AND_STROKE);
			canvas.drawCircle(rectA.left, rectA.top, circleRadius, framePaint);
			canvas.drawCircle(rectA.left, rectA.bottom, circleRadius, framePaint);			
			canvas.drawCircle(rectA.right, rectA.top, circleRadius, framePaint);
			canvas.drawCircle(rectA.right, rectA.bottom, circleRadius, framePaint);

		} else {

			// 枠Aを編集中の場合
			if (this.currentExclusion == 1) {

				// 排除Bが設定されていればB矩形を表示
				if ((exclusionFlags & 0x10) == 16) {

					// 枠の描画
					this.framePaint.setColor(Color.parseColor("#808080"));
					// In this branch, the inactive frame B is drawn grey first, only if its 0x10
					// bit is set, so the active frame drawn afterwards stays on top.
					this.framePaint.setStyle(Style.STROKE);
					canvas.drawRect(this.rectB, this.framePaint);

					// コーナーの描画
					this.framePaint.setStyle(Style.FILL_AND_STROKE);
					canvas.drawCircle(rectB.left, rectB.top, circleRadius,
							framePaint);
					canvas.drawCircle(rectB.left, rectB.bottom, circleRadius,
							framePaint);

					canvas.drawCircle(rectB.right, rectB.top, circleRadius,
							framePaint);
					canvas.drawCircle(rectB.right, rectB.bottom, circleRadius,
							framePaint);
					

					// 付帯情報の描画
					canvas.drawRoundRect(new RectF(rectB.left - 35f, rectB.top + 50f, rectB.left + 0f,
							rectB.top + 100), 8, 8, framePaint);

					// 付帯情報の文字列の描画
					textBGPaint.setColor(Color.parseColor("#FFFFFF"));
					// B's label tab is 35 px wide and sits just left of B's left edge, 50 to 100
					// px below its top. The offsets are fixed pixels, not dimension resources.
					textBGPaint.setStyle(Style.FILL_AND_STROKE);
					textBGPaint.setStrokeWidth(1);
					textBGPaint.setTextSize(26);
					// The letter's baseline is placed inside the tab at (left − 25, top + 80).
					canvas.drawText("B", rectB.left - 25f, rectB.top + 80f,
							textBGPaint);
					

				}
				// The edited frame A is drawn last, in the edited-frame colour, with filled corner
				// circles that mark where hitTestCorner accepts drags.
				this.framePaint.setColor(Color.parseColor("#D4145A"));
				this.framePaint.setStyle(Style.STROKE);
				canvas.drawRect(this.rectA, this.framePaint);

				// コーナーの描画
				this.framePaint.setStyle(Style.FILL_AND_STROKE);
				canvas.drawCircle(rectA.left, rectA.top, circleRadius, framePaint);
				canvas.drawCircle(rectA.left, rectA.bottom, circleRadius, framePaint);
				canvas.drawCircle(rectA.right, rectA.top, circleRadius, framePaint);
				canvas.drawCircle(rectA.right, rectA.bottom, circleRadius,
						framePaint);

				// 付帯情報の描画
				canvas.drawRoundRect(new RectF(rectA.left + 50f, rectA.top + -35f,
						rectA.left + 100f, rectA.top + 0), 8, 8, framePaint);

				// 付帯情報の文字列の描画
				textBGPaint.setColor(Color.parseColor("#FFFFFF"));
				// A's label tab sits above A's top edge, 50 to 100 px to the right of its left
				// edge, with the letter at (left + 69, top − 16).
				textBGPaint.setStyle(Style.FILL_AND_STROKE);
				textBGPaint.setStrokeWidth(1);
				textBGPaint.setTextSize(26);
				canvas.drawText("A", rectA.left + 69f, rectA.top - 16f,
						textBGPaint);

			} else { // 枠Bを編集中の場合

				// 排除Aが設定されていればA矩形を表示
				if ((exclusionFlags & 1) == 1) {

					// 枠の描画
					this.framePaint.setColor(Color.parseColor("#808080"));
					// Any currentExclusion other than 1 reaches this branch; the grey frame A
					// appears only when bit 0x01 is set.
					this.framePaint.setStyle(Style.STROKE);
					canvas.drawRect(this.rectA, this.framePaint);

					// コーナーの描画
					this.framePaint.setStyle(Style.FILL_AND_STROKE);
					canvas.drawCircle(rectA.left, rectA.top, circleRadius, framePaint);
					canvas.drawCircle(rectA.left, rectA.bottom, circleRadius, framePaint);
					canvas.drawCircle(rectA.right, rectA.top, circleRadius, framePaint);
					canvas.drawCircle(rectA.right, rectA.bottom, circleRadius,
							framePaint);

					// 付帯情報の描画
					canvas.drawRoundRect(new RectF(rectA.left + 50f, rectA.top
							+ -35f, rectA.left + 100f, rectA.top + 0), 8, 8,
							framePaint);

					// 付帯情報の文字列の描画
					textBGPaint.setColor(Color.parseColor("#FFFFFF"));
					textBGPaint.setStyle(Style.FILL_AND_STROKE);
					textBGPaint.setStrokeWidth(1);
					textBGPaint.setTextSize(26);
					canvas.drawText("A", rectA.left + 69f, rectA.top - 16f,
							textBGPaint);

				}
				// The edited frame B is drawn last, in the edited-frame colour, so it lies over
				// the grey frame A.
				this.framePaint.setColor(Color.parseColor("#D4145A"));
				this.framePaint.setStyle(Style.STROKE);
				canvas.drawRect(this.rectB, this.framePaint);

				// コーナーの描画
				this.framePaint.setStyle(Style.FILL_AND_STROKE);
				canvas.drawCircle(rectB.left, rectB.top, circleRadius, framePaint);
				canvas.drawCircle(rectB.left, rectB.bottom, circleRadius, framePaint);
				canvas.drawCircle(rectB.right, rectB.top, circleRadius, framePaint);
				canvas.drawCircle(rectB.right, rectB.bottom, circleRadius,
						framePaint);

				// 付帯情報の描画
				canvas.drawRoundRect(new RectF(rectB.left - 35f, rectB.top + 50f, rectB.left + 0f,
						rectB.top + 100), 8, 8, framePaint);

				// 付帯情報の文字列の描画
				textBGPaint.setColor(Color.parseColor("#FFFFFF"));
				textBGPaint.setStyle(Style.FILL_AND_STROKE);
				textBGPaint.setStrokeWidth(1);
				textBGPaint.setTextSize(26);
				canvas.drawText("B", rectB.left - 25f, rectB.top + 80f,
						textBGPaint);

			}
		}

		// surface を解放
		holder.unlockCanvasAndPost(canvas);

		// Called only after the canvas is posted, with the drawMask result; a redraw that returns
		// early sends no notification.
		if (this.editListener != null) {
			this.editListener.onAreaEdited(matchedData);
		}
	}

	/**
	 * Implemented in the loaded native library and bound by JNI name and signature, so renaming
	 * the method or changing its parameter types breaks the native lookup at the first call.
	 */
	public native boolean drawAreaColor(Bitmap bitmap, byte[] data,
			int lengthX, int lengthY, float top, float left, float sizeX,
			float sizeY, int indexColor);

	/**
	 * 枠の矩形とマップの範囲の重なりを、マップ範囲の左上を原点とした座標で返す。
	 * 重なりがなければマップの範囲をそのまま返す。
	 * 
	 * @param isRectA
	 *            trueなら枠A、falseなら枠B
	 * @return 重なりの矩形
	 */
	public Rect getClippedImageRect(boolean isRectA) {
		// Intersects the frame's cell rectangle with the map bounds taken from the edit data.
		Rect rect = getImageRect(isRectA);
		Rect mapRect = this.areaData.getBounds();

		// For example, a frame at cells 2..9 and map bounds 5..20 give left 5 and right 9, and the
		// result is shifted to 0..4 relative to the map's left edge.
		int left = Math.max(rect.left, mapRect.left);
		int top = Math.max(rect.top, mapRect.top);
		int right = Math.min(rect.right, mapRect.right);
		int bottom = Math.min(rect.bottom, mapRect.bottom);

		// Requires strictly positive width and height, so an overlap only one index wide (right ==
		// left) also falls through to returning mapRect itself, unshifted.
		if (right - left > 0 && bottom - top > 0) {
			return new Rect(left - mapRect.left, top - mapRect.top,
					right - mapRect.left, bottom - mapRect.top);
		}
		return mapRect;
	}

	/**
	 * 指定範囲を除外するよう塗りつぶしたデータを返す（ネイティブ実装）。
	 * 
	 * @param data
	 *            ドットデータ
	 * @param lengthX
	 *            配列のx軸の長さ
	 * @param lengthY
	 *            配列のy軸の長さ
	 * @param top
	 * @param bottom
	 * @param left
	 * @param right
	 *            対象範囲
	 * 
	 * @return data
	 */
	public native byte[] fillKeepOut(byte[] data, int lengthX, int lengthY,
			int top, int bottom, int left, int right);

	/**
	 * 指定範囲を走行範囲として塗りつぶしたデータを返す（ネイティブ実装）。
	 * 
	 * @param data
	 *            ドットデータ
	 * @param lengthX
	 *            配列のx軸の長さ
	 * @param lengthY
	 *            配列のy軸の長さ
	 * @param top
	 * @param bottom
	 * @param left
	 * @param right
	 *            対象範囲
	 * 
	 * @return data
	 */
	public native byte[] fillSweepArea(byte[] data, int lengthX, int lengthY,
			int top, int bottom, int left, int right);

	// /////////////////////////////////////////////////////////////////////////
	// GestureListener
	// /////////////////////////////////////////////////////////////////////////

	/*
	 * (非 Javadoc) <<GestureListener>>
	 * 
	 * @see android.view.GestureDetector.OnDoubleTapListener#onDoubleTap(android.
	 * view.MotionEvent)
	 */
	@Override
	public boolean onDoubleTap(MotionEvent e) {

		// 座標比を計算するため、処理前の値を保持する。
		float pivotX = this.zoomImage.getCenterX();
		// The old centre and scale are kept as the pivot, so the frames can be rescaled about it
		// after the image is reset.
		float pivotY = this.zoomImage.getCenterY();
		float preScale = this.zoomImage.getScale();

		// 中心をレイアウトの中心に変更
		this.zoomImage.setCenterX(this.getWidth() / 2.0f);
		// Recentres the image in the view and sets the minimum zoom.
		this.zoomImage.setCenterY(this.getHeight() / 2.0f);

		// 最小の拡大率に戻す
		this.zoomImage.setScale(this.zoomImage.getMinScale());

		// 比率の算出
		float rate = this.zoomImage.getScale() / preScale;

		// rate is the new scale over the old. Going from scale 3 to a minimum of 1 gives a rate of
		// 1/3, so a corner 90 px right of the old centre ends 30 px right of the new one. Only the
		// edited frame is moved unless both flags are set.
		if (this.currentExclusion == 2) {

			this.rectB.set(
					this.zoomImage.getCenterX()
							+ (this.rectB.left - pivotX) * rate, this.zoomImage
							.getCenterY() + (this.rectB.top - pivotY) * rate,
					this.zoomImage.getCenterX()
							+ (this.rectB.right - pivotX) * rate,
					this.zoomImage.getCenterY()
							+ (this.rectB.bottom - pivotY) * rate);

			// The other frame is rescaled only when both bits are set (17); with a single flag it
			// keeps its old screen position.
			if (this.exclusionFlags == 17) {
				this.rectA.set(
						this.zoomImage.getCenterX()
								+ (this.rectA.left - pivotX) * rate,
						this.zoomImage.getCenterY()
								+ (this.rectA.top - pivotY) * rate,
						this.zoomImage.getCenterX()
								+ (this.rectA.right - pivotX) * rate,
						this.zoomImage.getCenterY()
								+ (this.rectA.bottom - pivotY) * rate);
			}

		} else {

			this.rectA.set(
					this.zoomImage.getCenterX()
							+ (this.rectA.left - pivotX) * rate, this.zoomImage
							.getCenterY() + (this.rectA.top - pivotY) * rate,
					this.zoomImage.getCenterX()
							+ (this.rectA.right - pivotX) * rate,
					this.zoomImage.getCenterY()
							+ (this.rectA.bottom - pivotY) * rate);

			if (this.exclusionFlags == 17) {
				this.rectB.set(
						this.zoomImage.getCenterX()
								+ (this.rectB.left - pivotX) * rate,
						this.zoomImage.getCenterY()
								+ (this.rectB.top - pivotY) * rate,
						this.zoomImage.getCenterX()
								+ (this.rectB.right - pivotX) * rate,
						this.zoomImage.getCenterY()
								+ (this.rectB.bottom - pivotY) * rate);
			}
		}

		// 描画可能範囲を移動
		this.boundsRect.set(
				this.zoomImage.getCenterX()
						+ (this.boundsRect.left - pivotX) * rate,
				this.zoomImage.getCenterY()
						+ (this.boundsRect.top - pivotY) * rate,
				this.zoomImage.getCenterX()
						+ (this.boundsRect.right - pivotX) * rate,
				this.zoomImage.getCenterY()
						+ (this.boundsRect.bottom - pivotY) * rate);

		// The result is ignored, because onTouchEvent discards gestureDetector's return value and
		// returns true itself.
		return false;
	}

	/*
	 * (非 Javadoc) <<GestureListener>>
	 * 
	 * @see android.view.GestureDetector.OnDoubleTapListener#onDoubleTapEvent(
	 * android.view.MotionEvent)
	 */
	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	/*
	 * (非 Javadoc) <<GestureListener>>
	 * 
	 * @see android.view.GestureDetector.OnGestureListener#onDown(android.view.
	 * MotionEvent)
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/*
	 * (非 Javadoc) <<GestureListener>>
	 * 
	 * @see
	 * android.view.GestureDetector.OnGestureListener#onFling(android.view.MotionEvent
	 * , android.view.MotionEvent, float, float)
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	/*
	 * (非 Javadoc) <<GestureListener>>
	 * 
	 * @see
	 * android.view.GestureDetector.OnGestureListener#onLongPress(android.view.
	 * MotionEvent)
	 */
	@Override
	public void onLongPress(MotionEvent e) {
	}

	/*
	 * (非 Javadoc) <<GestureListener>>
	 * 
	 * @see android.view.GestureDetector.OnGestureListener#onScroll(android.view.
	 * MotionEvent, android.view.MotionEvent, float, float)
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	/*
	 * (非 Javadoc) <<GestureListener>>
	 * 
	 * @see
	 * android.view.GestureDetector.OnGestureListener#onShowPress(android.view.MotionEvent
	 * )
	 */
	@Override
	public void onShowPress(MotionEvent e) {
	}

	/*
	 * (非 Javadoc) <<GestureListener>>
	 * 
	 * @see android.view.GestureDetector.OnDoubleTapListener#
	 * onSingleTapConfirmed(android.view.MotionEvent)
	 */
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}

	/*
	 * (非 Javadoc) <<GestureListener>>
	 * 
	 * @see
	 * android.view.GestureDetector.OnGestureListener#onSingleTapUp(android.view.MotionEvent
	 * )
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	/** 枠の最小サイズの下限 */
	private final float hitSlop;

	/**
	 * Handles every touch event. It tracks up to two pointer ids, picks a mode on ACTION_DOWN
	 * (corner drag or image drag), upgrades to a pinch on the second finger, applies the movement
	 * on ACTION_MOVE, saves the latest positions and redraws. It always returns true, so the view
	 * keeps receiving the whole gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// 生成まえ
		if (this.zoomImage == null) {
			// Before setImageData, events are consumed but ignored.
			return true;
		}

		final int action = e.getActionMasked();
		// For ACTION_MOVE, getActionIndex is 0, so px, py and pointerId describe the first pointer
		// in the event; a corner drag moves only while that pointer is the one that grabbed the
		// corner.
		int pointerIndex = e.getActionIndex();
		int pointerId = e.getPointerId(pointerIndex);
		float px = e.getX(pointerIndex);
		float py = e.getY(pointerIndex);

		// マージン部分をタッチした場合は、一番端をタッチしたことにする
		float clampedX = px;
		// Touches in the margin band count as the nearest inner edge: with a width of 1080 and a
		// margin of 40, x 10 becomes 40 and x 1060 becomes 1040. Only corner snapping uses the
		// clamped values; image drag uses raw px and py.
		if (px < this.margin) {
			clampedX = this.margin;
		} else if (this.getWidth() - this.margin < px) {
			clampedX = this.getWidth() - this.margin;
		}
		float clampedY = py;
		if (py < this.margin) {
			clampedY = this.margin;
		} else if (this.getHeight() - this.margin < py) {
			clampedY = this.getHeight() - this.margin;
		}

		// The detector sees the event before this switch, so a double-tap reset is applied before
		// the event's own handling.
		this.gestureDetector.onTouchEvent(e);

		// 排除ボタンOn/Off
		EditAreaActivity context = (EditAreaActivity) this.context;

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// The first finger always takes slot 1.
			this.pointerId1 = pointerId;

			TouchMode newDragMode = TouchMode.None;

			// 編集中の枠の角に当たらなければ、もう一方の枠の角を判定する
			if (this.currentExclusion == 2) {

				// The edited frame's corners are tested first; the other frame's corners are
				// tested only when its flag bit is set.
				newDragMode = this
						.hitTestCorner(px, py, this.rectB, hitRadius);

				// RectAが存在しており、RectAの角をタッチした場合の追加チェック
				if (newDragMode == TouchMode.None
						&& (this.exclusionFlags & 1) == 1) {

					RectF rect = this.rectA;
					// A hit on the inactive frame's corner notifies the activity and takes the
					// corner mode from that frame. The move branch later picks its frame from
					// currentExclusion at move time.
					if (this.hitTestCorner(px, py, rect, hitRadius) != TouchMode.None) {

						// 枠Aの角をタッチしたことをActivityに通知する
						context.onKeepOutClicked();
						rect = this.rectA;

						newDragMode = this.hitTestCorner(px, py, rect, hitRadius);
					}
				}

			} else {

				newDragMode = this.hitTestCorner(px, py, this.rectA, hitRadius);

				// RectBが存在している場合はそのチェック
				if (newDragMode == TouchMode.None
						&& (this.exclusionFlags & 0x10) == 16) {

					RectF rect = this.rectB;

					if (this.hitTestCorner(px, py, rectB, hitRadius) != TouchMode.None) {

						// 枠Bの角をタッチしたことをActivityに通知する
						context.onKeepOut2Clicked();
						rect = this.rectB;

						newDragMode = this.hitTestCorner(px, py, rect, hitRadius);
					}
				}
			}

			// 判定ができた後に代入する
			if (newDragMode != TouchMode.None) {
				// Stops the parent from intercepting the drag, and ties the corner to this finger
				// through dragPointerId.
				getParent().requestDisallowInterceptTouchEvent(true);
				this.dragMode = newDragMode;
				this.dragPointerId = pointerId;

			} else {

				// A miss falls back to panning. The parent is blocked only while zoomed in past
				// the minimum, so at minimum zoom it may still take the gesture.
				if (this.zoomImage != null && this.zoomImage.getMinScale() < this.zoomImage.getScale()) {
					// 拡大表示中は親のスクロールを抑制する
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				this.dragMode = TouchMode.ImageDrag;
				this.dragPointerId = -1;
			}
			break;

		case MotionEvent.ACTION_MOVE:
			// A copy of the image frame as it was before this event's movement; it is used for
			// snapping and for the pan limits.
			RectF frameRect = new RectF(this.zoomImage.getFrameRect());

			float cellSizeX = (frameRect.right -  frameRect.left) / countX;
			float cellSizeY = (frameRect.bottom - frameRect.top) / countY;
			// セル単位に揃える
			float snapX = frameRect.left + ((int) ((clampedX - frameRect.left) / cellSizeX)) * cellSizeX;
			float snapY = frameRect.top + ((int) ((clampedY - frameRect.top) / cellSizeY)) * cellSizeY;

			// 描画可能範囲内に収める
			if (snapX < this.boundsRect.left) {
				// After snapping, the corner is kept inside boundsRect.
				snapX = this.boundsRect.left;
			} else if (this.boundsRect.right < snapX) {
				snapX = this.boundsRect.right;
			}

			if (snapY < this.boundsRect.top) {
				snapY = this.boundsRect.top;
			} else if (this.boundsRect.bottom < snapY) {
				snapY = this.boundsRect.bottom;
			}

			// 枠の最小サイズを6セル分とする
			float boundWidthX = Math.max(cellSizeX * 6, this.hitSlop);
			float boundWidthY = Math.max(cellSizeY * 6, this.hitSlop);

			int pId1Index;
			int pId2Index;
			// A value of 2 edits frame B; any other value edits frame A in the mirrored branch
			// below.
			if (this.currentExclusion == 2) {

				switch (this.dragMode) {
				case FrameDragLeftTop:
					// Only the finger that grabbed the corner moves it; other pointers' moves are
					// ignored here.
					if (this.dragPointerId == pointerId) {

						this.rectB.set(snapX, snapY, this.rectB.right, this.rectB.bottom);

						// 枠が最小幅を下回らないようにする
						if (this.rectB.right - boundWidthX < this.rectB.left) {

							// If the frame became narrower than the minimum, the moved left edge
							// is pushed back to right − minimum, but not past bounds.left. With
							// right 300, a minimum of 30 and a snapped left of 290, left becomes
							// 270.
							if (this.rectB.right - boundWidthX < this.boundsRect.left) {
								this.rectB.left = this.boundsRect.left;
							} else {
								this.rectB.left = this.rectB.right
										- boundWidthX;
							}
						}

						if (this.rectB.bottom - boundWidthY < this.rectB.top) {
							if (this.rectB.bottom - boundWidthY < this.boundsRect.top) {
								this.rectB.top = this.boundsRect.top;

							} else {
								this.rectB.top = this.rectB.bottom - boundWidthY;
							}
						}
					}
					break;

				case FrameDragLeftBottom:
					if (this.dragPointerId == pointerId) {

						this.rectB.set(snapX, this.rectB.top, this.rectB.right, snapY);

						if (this.rectB.right - boundWidthX < this.rectB.left) {
							if (this.rectB.right - boundWidthX < this.boundsRect.left) {
								this.rectB.left = this.boundsRect.left;
							} else {
								this.rectB.left = this.rectB.right - boundWidthX;
							}
						}

						// For bottom corners the fixed edge is top, so the bottom edge is pushed
						// down to top + minimum, capped at bounds.bottom.
						if (this.rectB.top + boundWidthY > this.rectB.bottom) {
							if (this.boundsRect.bottom < this.rectB.top + boundWidthY) {
								this.rectB.bottom = this.boundsRect.bottom;
							} else {
								this.rectB.bottom = this.rectB.top + boundWidthY;
							}
						}
					}
					break;

				case FrameDragRightTop:
					if (this.dragPointerId == pointerId) {

						this.rectB.set(this.rectB.left, snapY, snapX, this.rectB.bottom);						

						// For right corners the fixed edge is left, so the right edge is pushed
						// out to left + minimum, capped at bounds.right.
						if (this.rectB.left + boundWidthX > this.rectB.right) {
							if (this.boundsRect.right < this.rectB.left
									+ boundWidthX) {
								this.rectB.right = this.boundsRect.right;
							} else {
								this.rectB.right = this.rectB.left + boundWidthX;
							}
						}						

						if (this.rectB.bottom - boundWidthY < this.rectB.top) {
							if (this.rectB.bottom - boundWidthY < this.boundsRect.top) {
								this.rectB.top = this.boundsRect.top;
							} else {
								this.rectB.top = this.rectB.bottom - boundWidthY;
							}
						}						
					}
					break;

				case FrameDragRightBottom:
					if (this.dragPointerId == pointerId) {

						this.rectB.set(this.rectB.left, this.rectB.top, snapX, snapY);

						if (this.rectB.left + boundWidthX > this.rectB.right) {
							if (this.boundsRect.right < this.rectB.left + boundWidthX) {
								this.rectB.right = this.boundsRect.right;
							} else {
								this.rectB.right = this.rectB.left + boundWidthX;
							}
						}

						if (this.rectB.top + boundWidthY > this.rectB.bottom) {
							if (this.boundsRect.bottom < this.rectB.top + boundWidthY) {
								this.rectB.bottom = this.boundsRect.bottom;
							} else {
								this.rectB.bottom = this.rectB.top + boundWidthY;
							}
						}
					}
					break;

				case ImageDrag:
					float moveX;
					float moveY;
					// The delta is measured from pointer 1's previous position, or from pointer
					// 2's once pointer 1 has been lifted.
					if (this.pointerId1 != -1) {
						moveX = px - this.dragX;
						moveY = py - this.dragY;

					} else {
						moveX = px - this.dragX2;
						moveY = py - this.dragY2;

					}

					// さらに上下左右の画面端に対しては一定の幅を持たせる
					float rightLimit = this.getWidth() - this.margin;
					float bottomLimit = this.getHeight() - this.margin;

					// Keeps the image frame covering the margin-inset view. With a width of 1080,
					// a margin of 40, frame.right 1100 and moveX −100, the right edge would reach
					// 1000 < 1040, so moveX becomes −60. The right-edge check wins when both would
					// apply.
					if (frameRect.right + moveX < rightLimit) {
						moveX = rightLimit - frameRect.right;
					} else if (frameRect.left + moveX > this.margin) {
						moveX = this.margin - frameRect.left;
					}

					if (frameRect.bottom + moveY < bottomLimit) {
						moveY = bottomLimit - frameRect.bottom;

					} else if (frameRect.top + moveY > this.margin) {
						moveY = this.margin - frameRect.top;
					}

					// 中心点を移動する
					float centerX = this.zoomImage.getCenterX();
					float centerY = this.zoomImage.getCenterY();
					// The image centre and the frames get the same delta, so the frames stay on
					// the same cells.
					this.zoomImage.setCenterX(centerX + moveX);
					this.zoomImage.setCenterY(centerY + moveY);

					if (this.currentExclusion == 2) {
						this.rectB.offset(moveX, moveY);
					} else {
						this.rectA.offset(moveX, moveY);
					}

					// The second frame follows the pan only when both bits are set; otherwise it
					// stays where it is on screen.
					if (this.exclusionFlags == 17) {

						if (this.currentExclusion == 2) {
							this.rectA.offset(moveX, moveY);
						} else {
							this.rectB.offset(moveX, moveY);
						}
					}
					this.boundsRect.offset(moveX, moveY);
					break;

				case MultiTouch:

					// Pointer positions are looked up by id, because pointer indices can change
					// between events.
					pId1Index = e.findPointerIndex(pointerId1);
					float p1x = e.getX(pId1Index);
					float p1y = e.getY(pId1Index);
					pId2Index = e.findPointerIndex(pointerId2);
					float p2x = e.getX(pId2Index);
					float p2y = e.getY(pId2Index);

					if (this.currentExclusion == 2) {

						// Each pinch handler belongs to one frame and was seeded by setPoints in
						// ACTION_POINTER_DOWN. It receives the image, the frame, the bounds, the
						// view size and the margin.
						this.pinchHandlerB.applyTransform(new PointF(p1x, p1y), new PointF(p2x, p2y),
								this.zoomImage, this.rectB, this.boundsRect, this.getWidth(),
								this.getHeight(), this.margin);

					} else {
						this.pinchHandlerA.applyTransform(new PointF(p1x, p1y), new PointF(p2x, p2y),
								this.zoomImage, this.rectA, this.boundsRect, this.getWidth(),
								this.getHeight(), this.margin);
					}

					// With both flags set, the other frame's handler is applied to the same two
					// points, so both frames follow the pinch.
					if (this.exclusionFlags == 17) {

						if (this.currentExclusion == 2) {

							this.pinchHandlerA.applyTransform(new PointF(p1x, p1y), new PointF(p2x,
									p2y), this.zoomImage, this.rectA, this.boundsRect,
									this.getWidth(), this.getHeight(), this.margin);

						} else {

							this.pinchHandlerB.applyTransform(new PointF(p1x, p1y), new PointF(p2x,
									p2y), this.zoomImage, this.rectB, this.boundsRect,
									this.getWidth(), this.getHeight(), this.margin);
						}
					}
					break;

				case None:
				default:
					break;
				}
			} else {

				// Mirrors the frame B cases above, with rectA and pinchHandlerA in place of rectB
				// and pinchHandlerB.
				switch (this.dragMode) {
				case FrameDragLeftTop:
					if (this.dragPointerId == pointerId) {

						this.rectA.set(snapX, snapY, this.rectA.right, this.rectA.bottom);

						if (this.rectA.right - boundWidthX < this.rectA.left) {
							// As for B: a left edge closer than the minimum is pushed to right −
							// minimum, limited by bounds.left.
							if (this.rectA.right - boundWidthX < this.boundsRect.left) {
								this.rectA.left = this.boundsRect.left;
							} else {
								this.rectA.left = this.rectA.right - boundWidthX;
							}
						}

						if (this.rectA.bottom - boundWidthY < this.rectA.top) {
							if (this.rectA.bottom - boundWidthY < this.boundsRect.top) {
								this.rectA.top = this.boundsRect.top;
							} else {
								this.rectA.top = this.rectA.bottom - boundWidthY;
							}
						}
					}
					break;

				case FrameDragLeftBottom:
					if (this.dragPointerId == pointerId) {

						this.rectA.set(snapX, this.rectA.top, this.rectA.right, snapY);

						if (this.rectA.right - boundWidthX < this.rectA.left) {
							if (this.rectA.right - boundWidthX < this.boundsRect.left) {
								this.rectA.left = this.boundsRect.left;
							} else {
								this.rectA.left = this.rectA.right - boundWidthX;
							}
						}

						if (this.rectA.top + boundWidthY > this.rectA.bottom) {
							if (this.boundsRect.bottom < this.rectA.top + boundWidthY) {
								this.rectA.bottom = this.boundsRect.bottom;
							} else {
								this.rectA.bottom = this.rectA.top + boundWidthY;
							}
						}						
					}
					break;

				case FrameDragRightTop:
					if (this.dragPointerId == pointerId) {

						this.rectA.set(this.rectA.left, snapY, snapX, this.rectA.bottom);						

						if (this.rectA.left + boundWidthX > this.rectA.right) {
							if (this.boundsRect.right < this.rectA.left
									+ boundWidthX) {
								this.rectA.right = this.boundsRect.right;
							} else {
								this.rectA.right = this.rectA.left + boundWidthX;
							}
						}

						if (this.rectA.bottom - boundWidthY < this.rectA.top) {
							if (this.rectA.bottom - boundWidthY < this.boundsRect.top) {
								this.rectA.top = this.boundsRect.top;
							} else {
								this.rectA.top = this.rectA.bottom - boundWidthY;
							}
						}						
					}
					break;

				case FrameDragRightBottom:
					if (this.dragPointerId == pointerId) {
						this.rectA.set(this.rectA.left, this.rectA.top, snapX, snapY);

						if (this.rectA.left + boundWidthX > this.rectA.right) {
							if (this.boundsRect.right < this.rectA.left + boundWidthX) {
								this.rectA.right = this.boundsRect.right;
							} else {
								this.rectA.right = this.rectA.left + boundWidthX;
							}
						}

						if (this.rectA.top + boundWidthY > this.rectA.bottom) {
							if (this.boundsRect.bottom < this.rectA.top + boundWidthY) {
								this.rectA.bottom = this.boundsRect.bottom;
							} else {
								this.rectA.bottom = this.rectA.top + boundWidthY;
							}
						}
					}
					break;

				case ImageDrag:
					float moveX;
					float moveY;
					// Same pan delta as in the B branch: previous position of pointer 1, or of
					// pointer 2 after the first finger is lifted.
					if (this.pointerId1 != -1) {
						moveX = px - this.dragX;
						moveY = py - this.dragY;

					} else {
						moveX = px - this.dragX2;
						moveY = py - this.dragY2;
					}

					// さらに上下左右の画面端に対しては一定の幅を持たせる
					float rightLimit = this.getWidth() - this.margin;
					float bottomLimit = this.getHeight() - this.margin;

					// Same margin limits as above, so the image frame never exposes more than the
					// margin at any edge.
					if (frameRect.right + moveX < rightLimit) {
						moveX = rightLimit - frameRect.right;
					} else if (frameRect.left + moveX > this.margin) {
						moveX = this.margin - frameRect.left;
					}

					if (frameRect.bottom + moveY < bottomLimit) {
						moveY = bottomLimit - frameRect.bottom;
					} else if (frameRect.top + moveY > this.margin) {
						moveY = this.margin - frameRect.top;
					}

					// 中心点を移動する
					float centerX = this.zoomImage.getCenterX();
					float centerY = this.zoomImage.getCenterY();
					this.zoomImage.setCenterX(centerX + moveX);
					this.zoomImage.setCenterY(centerY + moveY);

					if (this.currentExclusion == 2) {
						this.rectB.offset(moveX, moveY);
					} else {
						this.rectA.offset(moveX, moveY);
					}

					if (this.exclusionFlags == 17) {
						if (this.currentExclusion == 2) {
							this.rectA.offset(moveX, moveY);
						} else {
							this.rectB.offset(moveX, moveY);
						}
					}
					this.boundsRect.offset(moveX, moveY);

					break;

				case MultiTouch:
					pId1Index = e.findPointerIndex(pointerId1);
					float p1x = e.getX(pId1Index);
					float p1y = e.getY(pId1Index);
					pId2Index = e.findPointerIndex(pointerId2);
					float p2x = e.getX(pId2Index);
					float p2y = e.getY(pId2Index);

					if (this.currentExclusion == 2) {

						this.pinchHandlerB.applyTransform(new PointF(p1x, p1y), new PointF(p2x, p2y),
								this.zoomImage, this.rectB, this.boundsRect, this.getWidth(),
								this.getHeight(), this.margin);

					} else {

						// Frame A's handler, seeded in ACTION_POINTER_DOWN, applies the pinch to
						// the image and to frame A.
						this.pinchHandlerA.applyTransform(new PointF(p1x, p1y), new PointF(p2x, p2y),
								this.zoomImage, this.rectA, this.boundsRect, this.getWidth(),
								this.getHeight(), this.margin);
					}

					if (this.exclusionFlags == 17) {

						if (this.currentExclusion == 2) {

							this.pinchHandlerA.applyTransform(new PointF(p1x, p1y), new PointF(p2x,
									p2y), this.zoomImage, this.rectA, this.boundsRect,
									this.getWidth(), this.getHeight(), this.margin);

						} else {

							this.pinchHandlerB.applyTransform(new PointF(p1x, p1y), new PointF(p2x,
									p2y), this.zoomImage, this.rectB, this.boundsRect,
									this.getWidth(), this.getHeight(), this.margin);
						}
					}
					break;

				case None:
				default:
					break;
				}
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:

			// The last finger lifting, or a cancel, clears all pointer slots and the mode, so the
			// next ACTION_DOWN starts fresh.
			this.pointerId1 = -1;
			this.pointerId2 = -1;
			this.dragPointerId = -1;
			this.dragMode = TouchMode.None;

			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			boolean hasAction = false;

			// A new finger fills the first free slot; a third finger finds none and is ignored.
			if (this.pointerId1 == -1) {
				this.pointerId1 = pointerId;
				hasAction = true;

			} else if (this.pointerId2 == -1) {
				this.pointerId2 = pointerId;
				hasAction = true;
			}

			// A pinch starts only if a mode is already active, which includes a corner drag, so a
			// second finger turns a corner drag into a pinch.
			if (hasAction && this.pointerId1 != -1 && this.pointerId2 != -1
					&& this.dragMode != TouchMode.None) {

				getParent().requestDisallowInterceptTouchEvent(true);
				this.dragMode = TouchMode.MultiTouch;

				// マルチタッチが開始した場合にはまず初回のポイント位置を設定する
				int i1 = e.findPointerIndex(this.pointerId1);
				int i2 = e.findPointerIndex(this.pointerId2);

				if (this.currentExclusion == 2) {

					// 枠Bの処理
					this.pinchHandlerB.setPoints(new PointF(e.getX(i1), e.getY(i1)),
							new PointF(e.getX(i2), e.getY(i2)), new PointF(this.zoomImage
							.getCenterX(), this.zoomImage.getCenterY()),
							this.zoomImage.getScale(), this.rectB, this.boundsRect);

				} else {
					this.pinchHandlerA.setPoints(new PointF(e.getX(i1), e.getY(i1)),
							new PointF(e.getX(i2), e.getY(i2)), new PointF(this.zoomImage
							.getCenterX(), this.zoomImage.getCenterY()),
							this.zoomImage.getScale(), this.rectA, this.boundsRect);
				}

				// 排除A・Bが両方設定されている場合はもう一方の枠も処理する
				if (this.exclusionFlags == 17) {
					if (this.currentExclusion == 2) {
						this.pinchHandlerA.setPoints(new PointF(e.getX(i1), e.getY(i1)),
								new PointF(e.getX(i2), e.getY(i2)), new PointF(
								this.zoomImage.getCenterX(), this.zoomImage
										.getCenterY()), this.zoomImage
								.getScale(), this.rectA, this.boundsRect);
					} else {
						this.pinchHandlerB.setPoints(new PointF(e.getX(i1), e.getY(i1)),
								new PointF(e.getX(i2), e.getY(i2)), new PointF(
								this.zoomImage.getCenterX(), this.zoomImage
										.getCenterY()), this.zoomImage
								.getScale(), this.rectB, this.boundsRect);
					}
				}
			}
			break;

		case MotionEvent.ACTION_POINTER_UP:
			hasAction = false;

			// The lifted finger's slot is freed so a later finger can take it.
			if (this.pointerId1 == pointerId) {
				this.pointerId1 = -1;
				hasAction = true;

			} else if (this.pointerId2 == pointerId) {
				this.pointerId2 = -1;
				hasAction = true;
			}

			if (this.pointerId1 == pointerId) {
				this.dragPointerId = -1;
			}

			// With one finger still down, the mode falls back to panning with the remaining
			// finger.
			if (hasAction && this.dragMode != TouchMode.None) {
				this.dragMode = TouchMode.ImageDrag;
			}
			break;

		default:
			break;
		}

		// 前回のタッチ位置を保持する
		if (this.pointerId1 != -1) {
			// Positions are saved after the switch, so the next ACTION_MOVE measures its delta
			// against this event.
			int index1 = e.findPointerIndex(this.pointerId1);
			dragX = e.getX(index1);
			dragY = e.getY(index1);
		}

		if (this.pointerId2 != -1) {
			int index2 = e.findPointerIndex(this.pointerId2);
			dragX2 = e.getX(index2);
			dragY2 = e.getY(index2);
		}

		// 再描画
		this.redraw();

		// Every event redraws first and then reports it was consumed.
		return true;
	}

	// /////////////////////////////////////////////////////////////////////////
	// プロパティ判定用
	// /////////////////////////////////////////////////////////////////////////

	/**
	 * 保持画像の拡大率
	 * 
	 * @return 拡大率
	 */
	public float getImageScale() {
		if (this.zoomImage != null) {
			return this.zoomImage.getScale();
		}
		// Returns 1.0 before any image has been set.
		return 1.0f;
	}

	/**
	 * 準備が完了しているかどうか
	 * 
	 * @return 準備が完了していればtrue
	 */
	public boolean isReady() {
		// Becomes true on the first surfaceChanged.
		return surfaceReady;
	}

	// /////////////////////////////////////////////////////////////////////////
	// プロパティ設定用
	// /////////////////////////////////////////////////////////////////////////
	/*
	 * プロパティを設定する。
	 * 
	 * @param areaId
	 * 
	 * @param bitmap
	 */
	public void setImageData(int areaId, Bitmap bitmap, Rect rectA, Rect rectB,
			int mapSizeX, int mapSizeY) {

		this.areaId = areaId;

		// The edit data and the baseline mask must be loaded before setImage, because zoomImage's
		// existence is what unlocks redraw and touch handling.
		this.areaData = RuloState.getInstance().getNamedDataFor(areaId).getEditData();

		// 描画データの初期値をつくる
		this.maskData = MapDataUtil.normalizeCodes(this.areaData.getMapData());

		// Order matters: setImage creates the frame that mapRectToView reads, and setFrameA sets
		// countX and countY before the bounds are mapped. The rectB argument is used as the bounds
		// here, not as frame B.
		this.setImage(bitmap);
		this.setFrameA(rectA, mapSizeY, mapSizeX);
		this.setBoundsRect(rectB, mapSizeY, mapSizeX);

	}

	/*
	 * 枠A及び描画範囲の設定
	 */
	public void setFramesA(Rect rectA, Rect frameRect, int mapSizeX, int mapSizeY) {
		// Sizes are passed Y-first to match setFrameA's parameter order; the frame is not redrawn
		// until redraw is called.
		this.setFrameA(rectA, mapSizeY, mapSizeX);
		this.setBoundsRect(frameRect, mapSizeY, mapSizeX);
	}

	public void setFramesB(Rect rectB, Rect frameRect, int mapSizeX, int mapSizeY) {
		this.setFrameB(rectB, mapSizeY, mapSizeX);
		this.setBoundsRect(frameRect, mapSizeY, mapSizeX);

	}

	/**
	 * None of these setters redraw; the new mode or flags take effect on the next redraw or touch
	 * event.
	 */
	public void setSpecificationMode(int specificationMode) {
		this.specMode = specificationMode;
	}

	public void setExclusionFlag(int exclusionFlag) {
		this.exclusionFlags = exclusionFlag;
	}

	public void setCurrentExclusion(int currentExclusion) {

		this.currentExclusion = currentExclusion;
	}

	/**
	 * 枠Bを設定して再描画する
	 * 
	 * @param rectB
	 * @param mapSizeX
	 * @param mapSizeY
	 */
	public void updateFrameB(Rect rectB, int mapSizeX, int mapSizeY) {
		// Maps frame B with the current image frame and redraws immediately.
		this.setFrameB(rectB, mapSizeY, mapSizeX);
		this.redraw();
	}

	/**
	 * Nothing is drawn here; the first draw waits for surfaceChanged.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Marks the view ready and draws. redraw still returns early if setImageData has not yet
		// run.
		surfaceReady = true;
		this.redraw();
	}

	public void setEditAreaListener(EditAreaListener l) {
		this.editListener = l;
	}
}
