/*
 * Draws a square map-range editor: a 1200-pixel image of dashed grid, centre axes, edge arrows,
 * labels and a centre marker is painted once into a bitmap, and each frame it is scaled, centred
 * in the view and overlaid with a translucent rectangle. The rectangle's four edges are kept in
 * bitmap coordinates, where 600 is the centre. They move either by an animation toward targets
 * given to setTargetRange, which drives the four @Keep setters by property name, or by corner
 * drags in onTouchEvent. Drags snap to multiples of 20, keep each edge on its own side of the
 * centre and report the four extents to the listener. Any touch switches the mode to INPUT, which
 * adds the outline and corner handles; the mode is read and written under a lock.
 */
package com.zennolor.GRS830.activity.mapcreate.fragment;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Keep;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.mapcreate.MapCreateActivity;

import app.mapcreate.ui.MapRangeChangeListener;
import app.mapcreate.ui.MapRangeMode;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;

public class MapRangeView extends View {
    private static final String TAG = MapCreateActivity.class.getSimpleName();
    /**
     * Receives the range as four half-distances from the centre (left, right, top, bottom), on the
     * first-touch default placement and on every corner drag.
     */
    private MapRangeChangeListener onDragRangeEventListener;
    /**
     * 範囲内の塗りつぶし色を指定するペイン
     */
    private Paint rangeFillPaint;
    /**
     * マルの枠線を指定するペイン
     */
    private Paint handlePaint;
    /**
     * グリッドを指定するペイン
     */
    private Paint gridPaint;
    /**
     * 中央線ペイン
     */
    private Paint centerPaint;
    /**
     * 中央部分の四角を描くペイン
     */
    private Paint markerPaint;
    /**
     * 三角形ペイン
     */
    private Paint trianglePaint;
    /**
     * 三角形のパスを指定するパス
     */
    private Path trianglePath;
    /**
     * 矢印を指定するペイン
     */
    private Paint arrowPaint;
    /**
     * 矢印の配列
     */
    private List<Path> arrowPaths;
    /**
     * テキストラベルのペイン
     */
    private Paint labelPaint;
    /**
     * ビットマップを指定する
     */
    private Bitmap gridBitmap;
    // 範囲の現在座標 (ユーザーがドラッグする際の座標)
    /**
     * 範囲の現在左端座標
     */
    private float currentLeft = 600f;
    /**
     * 範囲の目標左端座標
     */
    private float targetLeft = 0f;
    /**
     * 範囲の現在右端座標
     */
    private float currentRight = 600f;
    /**
     * 範囲の目標右端座標
     */
    private float targetRight = 0f;
    /**
     * 範囲の現在上端座標
     */
    private float currentTop = 600f;
    /**
     * 範囲の目標上端座標
     */
    private float targetTop = 0f;
    /**
     * 範囲の現在下端座標
     */
    private float currentBottom = 600f;
    /**
     * 範囲の目標下端座標
     */
    private float targetBottom = 0f;
    /**
     * グリッドの拡大/縮小倍率を指定する
     */
    private float scale = 0f;
    /**
     * オフセットX
     */
    private float offsetX = 0f;
    /**
     * オフセットY
     */
    private float offsetY = 0f;
    /**
     * 表示領域の余白
     */
    private final float margin = 50f;
    /**
     * 左グループ判定
     */
    private boolean leftGrabbed = false;
    /**
     * 右グループ判定
     */
    private boolean rightGrabbed = false;
    /**
     * 上グループ判定
     */
    private boolean topGrabbed = false;
    /**
     * 下グループ判定
     */
    private boolean bottomGrabbed = false;
    /**
     * 最初のタップを識別する
     */
    private boolean firstTouch = true;
    /**
     * モードフィールド
     */
    private MapRangeMode mode = MapRangeMode.DISPLAY;
    /**
     * 同期オブジェクト
     */
    private final Object lock = new Object();

    /**
     * コンストラクタ
     *
     * @param context data
     * @param attrs   data
     */
    public MapRangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init runs after super because it reads resources through getContext().
        init(context);
    }

    /**
     * グリッド線を描画する
     */
    private void drawGrid() {
        // Runs once, from the end of init, so every paint, path and the arrow list it reads must
        // already exist; onDraw only copies the finished bitmap.
        Canvas canvas = new Canvas(gridBitmap);
        canvas.drawColor(Color.WHITE);
        // 上辺の横線
        canvas.drawLine(0, gridPaint.getStrokeWidth() / 2, 2 * (Math.round(margin) + 550), gridPaint.getStrokeWidth() / 2, gridPaint);
        // Y軸の中央線(横線)
        //Y軸の横線の描画
        for (float i = margin + 200; i >= -margin - 200; i -= margin) {
            //中央線の場合は中央線ペインを使用する
            canvas.drawLine(0, (Math.round(margin) + 550) - i * 2, 2 * (Math.round(margin) + 550), (Math.round(margin) + 550) - i * 2, i == 0 ? centerPaint : gridPaint);
        }
        // 下辺の横線
        canvas.drawLine(0, 2 * (Math.round(margin) + 550) - gridPaint.getStrokeWidth() / 2, 2 * (Math.round(margin) + 550), 2 * (Math.round(margin) + 550) - gridPaint.getStrokeWidth() / 2, gridPaint);
        // 左辺の線
        canvas.drawLine(gridPaint.getStrokeWidth() / 2, 0, gridPaint.getStrokeWidth() / 2, 2 * (Math.round(margin) + 550), gridPaint);
        //X軸の縦線の描画
        for (float i = margin + 200; i >= -margin - 200; i -= margin) {
            // Same loop as the horizontal lines: i steps 250, 200 … -250, so x = 600 - 2i gives 11
            // lines at 100, 200 … 1100, and only i == 0 (x = 600) uses centerPaint.
            canvas.drawLine((Math.round(margin) + 550) - i * 2, 0, (Math.round(margin) + 550) - i * 2, 2 * (Math.round(margin) + 550), i == 0 ? centerPaint : gridPaint);
        }
        // 右辺の線
        canvas.drawLine(2 * (Math.round(margin) + 550) - gridPaint.getStrokeWidth() / 2, 0, 2 * (Math.round(margin) + 550) - gridPaint.getStrokeWidth() / 2, 2 * (Math.round(margin) + 550), gridPaint);
        // 矢印の描画
        for (Path path : arrowPaths) {
            // Draw each arrow in the arrowPaths list on the canvas
            canvas.drawPath(path, arrowPaint);
        }
        // The four axis labels sit next to the arrow tips: A at the left and B at the right, just
        // above the centre line, and C at the top and D at the bottom, just left of the centre
        // line.
        String textA = "A [m]";
        String textB = "B [m]";
        String textC = "C [m]";
        String textD = "D [m]";
        Rect bounds = new Rect();
        // 左のテキストA
        canvas.drawText(textA, margin + 10, (Math.round(margin) + 550) - (margin + 10), labelPaint);
        // 右のテキストB
        labelPaint.getTextBounds(textB, 0, textB.length(), bounds);
        // The measured text width right-aligns B so it ends 60 px from the bitmap's right edge.
        canvas.drawText(textB, 2 * (Math.round(margin) + 550) - (bounds.width() + margin + 10), (Math.round(margin) + 550) - (margin + 10), labelPaint);
        // 上のテキストC
        labelPaint.getTextBounds(textC, 0, textC.length(), bounds);
        // The baseline is the text height plus 60, so the top of C lands about 60 px below the
        // bitmap's top edge.
        canvas.drawText(textC, (Math.round(margin) + 550) - (bounds.width() + margin + 10), bounds.height() + margin + 10, labelPaint);
        // 下のテキストD
        labelPaint.getTextBounds(textD, 0, textD.length(), bounds);
        canvas.drawText(textD, (Math.round(margin) + 550) - (bounds.width() + margin + 10), 2 * (Math.round(margin) + 550) - (margin + 10), labelPaint);
        //中央の四角を描画
        canvas.drawRect((margin + 550) - 24f, 600f - 16f, (margin + 550) + 24f, 600f, markerPaint);
        // Draw the triangle
        canvas.drawPath(trianglePath, trianglePaint);

    }

    /**
     * 初期化処理を行う
     *
     * @param context データ
     */
    private void init(Context context) {
        // 2 * (50 + 550) makes a 1200 × 1200 bitmap, the coordinate space used by drawing, touch
        // and the range fields.
        gridBitmap = Bitmap.createBitmap(2 * (Math.round(margin) + 550), 2 * (Math.round(margin) + 550), Bitmap.Config.ARGB_8888);
        // 範囲の塗りつぶし用ペイン
        rangeFillPaint = new Paint();
        rangeFillPaint.setColor(ContextCompat.getColor(getContext(), R.color.mapRange));
        // 76 of 255 gives about 30 % opacity, so the grid shows through the range.
        rangeFillPaint.setAlpha(76); // 30% opacity
        // Marker handles
        handlePaint = new Paint();
        handlePaint.setColor(ContextCompat.getColor(getContext(), R.color.mapRange));
        handlePaint.setStrokeWidth(4f);
        // グリッド線用ペイン
        gridPaint = new Paint();
        // Dashes of 4 px drawn and 4 px skipped.
        gridPaint.setPathEffect(new DashPathEffect(new float[]{4f, 4f}, 0));
        gridPaint.setColor(Color.LTGRAY);
        gridPaint.setAlpha(128); // 50% opacity
        gridPaint.setStrokeWidth(4f);
        gridPaint.setStyle(Paint.Style.STROKE);
        // 中央線
        centerPaint = new Paint();
        centerPaint.setColor(Color.GRAY);
        centerPaint.setStrokeWidth(4f);
        centerPaint.setStyle(Paint.Style.STROKE);
        // 中央部分の四角の線
        markerPaint = new Paint();
        markerPaint.setColor(Color.DKGRAY);
        markerPaint.setStyle(Paint.Style.FILL);
        // 三角形ペインの設定
        trianglePaint = new Paint();
        trianglePaint.setColor(ContextCompat.getColor(getContext(), R.color.mapRangeRULO)); // Set the desired color for the triangle
        trianglePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        trianglePaint.setAntiAlias(true);
        // 三角形の座標を決める
        float centerX = margin + 550; // Center X coordinate
        float centerY = margin + 550; // Center Y coordinate
        float triangleSize = 80f; // Size of the triangle
        // 三角形パスの作成
        trianglePath = new Path();
        // The base runs from x = 560 to 640 on y = 600, and the apex lies at 600 + 40·√3 ≈ 669.3,
        // giving an equilateral triangle pointing down from the centre.
        trianglePath.moveTo(centerX - triangleSize / 2, centerY);
        trianglePath.lineTo(centerX + triangleSize / 2, centerY);
        trianglePath.lineTo(centerX, centerY + (float) Math.sqrt(3) * triangleSize / 2);
        trianglePath.close();
        // 矢印の設定
        arrowPaint = new Paint();
        arrowPaint.setColor(Color.GRAY); // 矢印の色
        arrowPaint.setStyle(Paint.Style.FILL); // 矢印の塗りつぶし色
        arrowPaint.setStrokeWidth(6f); // 矢印の幅
        arrowPaint.setAntiAlias(true); // 矢印のアンチエイリアス
        // 矢印を作成して配列に追加
        arrowPaths = new ArrayList<>();
        // Each call points from the centre (600, 600) to the midpoint of one bitmap edge, so the
        // arrowhead tips sit on the edges; arrowPaths must be created before these calls.
        addArrow(margin + 550, margin + 550, 0, margin + 550); // 左方向
        addArrow(margin + 550, margin + 550, 2 * (margin + 550), margin + 550); // 右方向
        addArrow(margin + 550, margin + 550, margin + 550, 0); // 上方向
        addArrow(margin + 550, margin + 550, margin + 550, 2 * (margin + 550)); // 下方向
        //テキストラベル用ペイン
        labelPaint = new Paint();
        labelPaint.setColor(Color.GRAY); // ラベルの色
        labelPaint.setTextSize(52f); // ラベルのサイズ
        labelPaint.setAntiAlias(true);
        // Called last because it uses all the paints and paths built above.
        drawGrid();
    }

    /**
     * 目標座標まで移動する
     *
     * @param interval データ
     */
    private void animateToTarget(int interval) {
        // The property names resolve to setCurrentLeft, setCurrentRight, setCurrentTop and
        // setCurrentBottom by reflection, which is why those setters carry @Keep; each value
        // starts from where the edge is now.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(
                this,
                PropertyValuesHolder.ofFloat("currentLeft", currentLeft, targetLeft),
                PropertyValuesHolder.ofFloat("currentRight", currentRight, targetRight),
                PropertyValuesHolder.ofFloat("currentTop", currentTop, targetTop),
                PropertyValuesHolder.ofFloat("currentBottom", currentBottom, targetBottom)
        );
        animator.setDuration(interval);
        animator.start();
    }

    /*
     * Getter
     */
    private MapRangeMode getModeMapRangeArea() {
        // Shares the lock with setModeMapRangeArea.
        synchronized (lock) {
            return this.mode;
        }
    }

    /**
     * 目的座標を設定する。
     *
     * @param left   left data
     * @param top    top data
     * @param right  right data
     * @param bottom bottom data
     */
    public void setTargetRange(float left, float top, float right, float bottom) {
        // Top and left are floored at 0, and right and bottom are capped at 600, before scaling.
        top = top < 0 ? 0 : top;
        right = right > 600 ? 600 : right;
        bottom = bottom > 600 ? 600 : bottom;
        left = left < 0 ? 0 : left;
        //ベースが1200で移動範囲が1/2のため2倍の計算をする
        targetLeft = left * 2;
        targetRight = right * 2;
        targetTop = top * 2;
        targetBottom = bottom * 2;
        // Animates from the current edges to the targets over 500 ms.
        animateToTarget(500);
    }

    /*
     * 矢印を追加して矢印の配列に格納する。
     */
    void addArrow(float cx, float cy, float lx, float ly) {
        // angle is the direction from (cx, cy) to the tip (lx, ly); the two back corners lie 30
        // units behind the tip at ±30°. Example for the right arrow: tip (1200, 600), angle 0,
        // corners ≈ (1174.0, 615) and (1174.0, 585).
        float angle = (float) Math.atan2(ly - cy, lx - cx);
        float arrowAngle = 30;
        float arrowSize = 30;
        float ax1 = lx - arrowSize * (float) Math.cos(angle - Math.toRadians(arrowAngle));
        float ay1 = ly - arrowSize * (float) Math.sin(angle - Math.toRadians(arrowAngle));
        float ax2 = lx - arrowSize * (float) Math.cos(angle + Math.toRadians(arrowAngle));
        float ay2 = ly - arrowSize * (float) Math.sin(angle + Math.toRadians(arrowAngle));

        // A closed three-point path, filled with arrowPaint in drawGrid.
        Path arrow = new Path();
        arrow.moveTo(lx, ly);
        arrow.lineTo(ax1, ay1);
        arrow.lineTo(ax2, ay2);
        arrow.close();
        arrowPaths.add(arrow);
    }

    /*
     * 描画処理を行う
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Saving and restoring keeps the translate and scale from affecting anything drawn after
        // this view.
        int saveCount = canvas.save();
        canvas.translate(offsetX, offsetY);
        canvas.scale(scale, scale);
        // The bitmap and the range rectangle share one transform, so the range coordinates are
        // bitmap pixels.
        canvas.drawBitmap(gridBitmap, 0, 0, null);
        // 範囲ボックスの描画
        canvas.drawRect(currentLeft, currentTop, currentRight, currentBottom, rangeFillPaint);
        // The outline and corner circles appear only in INPUT mode, which any touch turns on.
        if (getModeMapRangeArea() == MapRangeMode.INPUT) {
            // 範囲ボックスの周辺を折れ線で囲む
            //左上 -> 左下
            canvas.drawLine(currentLeft, currentTop, currentLeft, currentBottom, handlePaint);
            //左下からX軸右
            canvas.drawLine(currentLeft, currentBottom, currentRight, currentBottom, handlePaint);
            //右下 -> 右上
            canvas.drawLine(currentRight, currentBottom, currentRight, currentTop, handlePaint);
            //右上 -> 左上
            canvas.drawLine(currentRight, currentTop, currentLeft, currentTop, handlePaint);
            // The radius is in bitmap units, so the on-screen size shrinks or grows with scale.
            float radius = 15f;
            canvas.drawCircle(currentLeft, currentTop, radius, handlePaint);
            canvas.drawCircle(currentLeft, currentBottom, radius, handlePaint);
            canvas.drawCircle(currentRight, currentTop, radius, handlePaint);
            canvas.drawCircle(currentRight, currentBottom, radius, handlePaint);
        }
        canvas.restoreToCount(saveCount);
    }

    /**
     * 準備処理
     *
     * @param w    new width of this view.
     * @param h    new height of this view.
     * @param oldw old width of this view.
     * @param oldh old height of this view.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The 1200-pixel bitmap is fitted to the smaller axis with a 50 px total margin. Example:
        // w = 1080 and h = 1500 give min(1030/1200, 1450/1200) ≈ 0.858.
        scale = Math.min((float) (getWidth() - margin) / (2 * (margin + 550)), (float) (getHeight() - margin) / (2 * (margin + 550)));
        // 中央表示させる処理の追加ここから
        offsetX = (getWidth() - scale * 2 * (margin + 550)) / 2;
        offsetY = (getHeight() - scale * 2 * (margin + 550)) / 2;
        // 中央表示させる処理の追加ここまで
    }

    /**
     * タッチイベント
     *
     * @param event data
     * @return data
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //タッチ座標をビットマップ上の座標に変換する
        float x = (event.getX() - offsetX) / scale;
        // Reverses the translate and scale done in onDraw, so touches use the same coordinates as
        // the range fields.
        float y = (event.getY() - offsetY) / scale;
        //座標をビットマップの範囲内に制限する
        x = x < 0 ? 0 : x > 2 * (margin + 550) ? 2 * (margin + 550) : x;
        y = y < 0 ? 0 : y > 2 * (margin + 550) ? 2 * (margin + 550) : y;
        // Every touch event switches to INPUT mode, so the handles appear as soon as the user
        // touches the view.
        setModeMapRangeArea(MapRangeMode.INPUT);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                /*最初のタッチ時のみ初期位置を指定する*/
                //初期座標を指定する
                if (firstTouch) {
                    // firstTouch is never set back to true, so the default placement below happens
                    // at most once per view.
                    firstTouch = false;
                    //範囲選択矩形の座標がすべて中央(600)のときは基本位置を指定する
                    if (currentLeft == 600 && currentRight == 600 && currentTop == 600 && currentBottom == 600) {
                        // All four edges at 600 means the range has no size, so it is replaced by
                        // a 400–800 square around the centre.
                        currentLeft = 400;
                        currentRight = 800;
                        currentTop = 400;
                        currentBottom = 800;
                        // The listener is called with no null check, so it must be set before the
                        // first touch. The cast applies to the difference and the division is
                        // integer, so 400 … 800 reports 100, 100, 100, 100.
                        onDragRangeEventListener.onMapRangeChanged((int) (600 - currentLeft) / 2, (int) (currentRight - 600) / 2, (int) (600 - currentTop) / 2, (int) (currentBottom - 600) / 2);
                    }
                }
                // Each edge is grabbed independently if the touch is within 100 bitmap pixels of
                // it, so several flags may be set at once, and only a left/right flag paired with
                // a top/bottom flag moves anything.
                if (Math.abs(x - currentLeft) < 100) {
                    leftGrabbed = true;
                }
                if (Math.abs(x - currentRight) < 100) {
                    rightGrabbed = true;
                }
                if (Math.abs(y - currentTop) < 100) {
                    topGrabbed = true;
                }
                if (Math.abs(y - currentBottom) < 100) {
                    bottomGrabbed = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing or cancelling drops every grab, so the next drag needs a new
                // ACTION_DOWN near the edges.
                leftGrabbed = false;
                rightGrabbed = false;
                topGrabbed = false;
                bottomGrabbed = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (leftGrabbed && topGrabbed) {
                    // Left and top snap down to a multiple of 20 and stop at the centre (600).
                    // Example: x = 437 gives 420, while x = 733 gives 600.
                    currentLeft = x <= 550 + margin ? (float) (((int) (x / 20)) * 20) : 550 + margin;
                    currentTop = y <= 550 + margin ? (float) (((int) (y / 20)) * 20) : 550 + margin;
                    // リアルタイムで範囲を変更する処理
                    onDragRangeEventListener.onMapRangeChanged((int) (600 - currentLeft) / 2, (int) (currentRight - 600) / 2, (int) (600 - currentTop) / 2, (int) (currentBottom - 600) / 2);
                }
                // Right and bottom also snap down to a multiple of 20 but only when past the
                // centre; anything at or below 600 becomes 600, so x = 733 gives 720.
                if (rightGrabbed && topGrabbed) {
                    //20の倍数で移動
                    currentRight = x > 550 + margin ? (float) (((int) (x / 20)) * 20) : 550 + margin;
                    currentTop = y <= 550 + margin ? (float) (((int) (y / 20)) * 20) : 550 + margin;
                    // リアルタイムで範囲を変更する処理
                    onDragRangeEventListener.onMapRangeChanged((int) (600 - currentLeft) / 2, (int) (currentRight - 600) / 2, (int) (600 - currentTop) / 2, (int) (currentBottom - 600) / 2);
                }
                // Left snaps as in the top-left case and bottom as in the bottom-right case.
                if (leftGrabbed && bottomGrabbed) {
                    //20の倍数で移動
                    currentLeft = x <= 550 + margin ? (float) (((int) (x / 20)) * 20) : 550 + margin;
                    currentBottom = y > 550 + margin ? (float) (((int) (y / 20)) * 20) : 550 + margin;
                    // リアルタイムで範囲を変更する処理
                    onDragRangeEventListener.onMapRangeChanged((int) (600 - currentLeft) / 2, (int) (currentRight - 600) / 2, (int) (600 - currentTop) / 2, (int) (currentBottom - 600) / 2);
                }
                // Right and bottom both stay at or beyond the centre. When several corner pairs
                // are grabbed, each matching branch runs and notifies the listener in turn.
                if (rightGrabbed && bottomGrabbed) {
                    //20の倍数で移動
                    currentRight = x > 550 + margin ? (float) (((int) (x / 20)) * 20) : 550 + margin;
                    currentBottom = y > 550 + margin ? (float) (((int) (y / 20)) * 20) : 550 + margin;
                    // リアルタイムで範囲を変更する処理
                    onDragRangeEventListener.onMapRangeChanged((int) (600 - currentLeft) / 2, (int) (currentRight - 600) / 2, (int) (600 - currentTop) / 2, (int) (currentBottom - 600) / 2);
                }
                break;
        }
        // Redraws after every event, including down and up, so the INPUT handles show up at once.
        invalidate();
        // Returning true claims the gesture, so the view keeps receiving MOVE and UP events.
        return true;
    }

    @Keep
    public void setCurrentBottom(float bottom) {
        // Of the four setters, only this one invalidates. The animator sets all four edges each
        // frame, so this single call redraws the whole animated range.
        this.currentBottom = bottom;
        invalidate();
    }

    @Keep
    public void setCurrentLeft(float left) {
        this.currentLeft = left;
    }

    @Keep
    public void setCurrentRight(float right) {
        this.currentRight = right;
    }

    @Keep
    public void setCurrentTop(float top) {
        this.currentTop = top;
    }

    /**
     * モードの設定
     *
     * @param mode data
     */
    public void setModeMapRangeArea(MapRangeMode mode) {
        // onDraw and onTouchEvent reach the mode through the locked getter and this setter.
        synchronized (lock) {
            this.mode = mode;
        }
    }

    /**
     * 範囲の変更リスナーを設定する。
     *
     * @param listener データ
     */
    public void setOnDragRangeEventListener(MapRangeChangeListener listener) {
        // Replaces any earlier listener; onTouchEvent calls it without a null check.
        onDragRangeEventListener = listener;
    }
}
