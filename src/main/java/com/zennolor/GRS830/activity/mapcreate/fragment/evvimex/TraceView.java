/*
 * Draws a trace line and moves a marker along its newest stretch. Trace frames arrive through
 * applyTraceData and go to updatePath. There, collectPoints merges them into view-model state,
 * halves their coordinates, and splits them into trace points and newest segment points. These are
 * trimmed, deduplicated and simplified, then built into smoothed paths whose lengths are kept in
 * three PathMeasure objects. Then either setProgress animates over the segment portion, or
 * placeMarkerAtEnd places the marker without animation. Both copy the visible part into path and
 * post the marker position to the selected point, and onDraw strokes path. The view model must be
 * set before any update.
 */
package com.zennolor.GRS830.activity.mapcreate.fragment.evvimex;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

import evvimex.EvviMexFragment;
import evvimex.EvviMexViewModel;
import evvimex.TraceData;
import evvimex.TracePathUtils;
import evvimex.TracePointData;
import evvimex.ViewFragments;

import kotlin.Pair;
import kotlin.Triple;
import kotlin.TuplesKt;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class TraceView extends View {
    /**
     * Stroke settings are made in initPaint; other classes reach this object through getPaint.
     */
    private Paint paint = new Paint();
    /**
     * The part of the combined path currently drawn; it is rewound and refilled on each update and
     * animation frame.
     */
    private Path path = new Path();
    private EvviMexViewModel viewModel;
    /**
     * Measures the trace-only path; when tracing is disabled, its length sets how much of the
     * combined path is drawn.
     */
    private PathMeasure referenceMeasure = new PathMeasure();
    /**
     * Measures the segment-only path; its length is the distance the marker animates over.
     */
    private PathMeasure offsetMeasure = new PathMeasure();
    /**
     * Measures the combined trace plus segment path, from which drawn parts and marker positions
     * are taken.
     */
    private PathMeasure pathMeasure = new PathMeasure();
    /**
     * When true, the next onDraw clears the canvas and repaints the background bitmap before the
     * path.
     */
    private boolean redrawPending;
    public Map<Integer, View> viewCache;

    public TraceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attrs, "attrs");
        viewCache = new LinkedHashMap();
        initPaint();
    }

    public static final Paint getPaint(TraceView view) {
        return view.paint;
    }

    /**
     * Runs the full updatePath pipeline for a new list of trace frames.
     */
    public static final void applyTraceData(TraceView view, List list) {
        view.updatePath(list);
    }

    public static final void setViewModel(TraceView view, EvviMexViewModel viewModel) {
        view.viewModel = viewModel;
    }

    /**
     * The background must be a BitmapDrawable, or the cast throws; the canvas is cleared first so
     * earlier strokes do not show through the redrawn bitmap.
     */
    private final void drawBackground(Canvas canvas) {
        Drawable backgroundDrawable = getBackground();
        if (backgroundDrawable != null) {
            // 背景を一度クリア
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            // 背景を再描画
            canvas.drawBitmap(((BitmapDrawable) backgroundDrawable).getBitmap(), 0, 0, null);
        }
    }

    /**
     * Halves every coordinate of both lists and sets each frame number to 0, so (10, 6) becomes
     * (5, 3). The unscaled branch copies the lists unchanged.
     */
    private final Pair<List<TracePointData>, List<TracePointData>> scalePoints(List<TracePointData> tracePoints, List<TracePointData> segmentPoints) {
        viewModel.setZoomFlag(Boolean.TRUE);
        List<TracePointData> tracePointsLocal = new ArrayList<>();
        List<TracePointData> segmentPointsLocal = new ArrayList<>();
        if (Intrinsics.areEqual(viewModel.getZoomFlag(), Boolean.TRUE)) {
            // Scale trace and segment data
            List<TracePointData> mappedTraceList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(tracePoints, 10));
            for (TracePointData point : tracePoints) {
                int scaleFactor = 2;
                float scaledX = point.getX() / scaleFactor;
                float scaledY = point.getY() / scaleFactor;
                mappedTraceList.add(new TracePointData(scaledX, scaledY, 0));
            }
            tracePointsLocal = CollectionsKt.toMutableList(mappedTraceList);
            List<TracePointData> mappedSegmentList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(segmentPoints, 10));
            for (TracePointData point : segmentPoints) {
                int scaleFactor = 2;
                float scaledX = point.getX() / scaleFactor;
                float scaledY = point.getY() / scaleFactor;
                mappedSegmentList.add(new TracePointData(scaledX, scaledY, 0));
            }
            segmentPointsLocal = CollectionsKt.toMutableList(mappedSegmentList);
        } else {
            // Use existing data
            tracePointsLocal = CollectionsKt.toMutableList(tracePoints);
            segmentPointsLocal = CollectionsKt.toMutableList(segmentPoints);
        }
        return TuplesKt.to(tracePointsLocal, segmentPointsLocal);
    }

    /**
     * Builds three smoothed paths: trace only, segment only, and both lists joined. The joined
     * path's length minus the segment length marks where the segment part starts on it; for
     * example, 300 minus 100 puts that start at 200.
     */
    private final Triple<Path, Path, Path> buildPaths(List<TracePointData> tracePoints, List<TracePointData> segmentPoints) {
        List<TracePointData> tracePointData = CollectionsKt.plus(CollectionsKt.toList(tracePoints), CollectionsKt.toList(segmentPoints));
        Path path = TracePathUtils.buildSmoothPath(tracePoints, viewModel.getSecondaryArea(), viewModel.getViewToMapRatio());
        Path segmentPath = TracePathUtils.buildSmoothPath(segmentPoints, viewModel.getSecondaryArea(), viewModel.getViewToMapRatio());
        Path combinedSegmentPath = TracePathUtils.buildSmoothPath(tracePointData, viewModel.getSecondaryArea(), viewModel.getViewToMapRatio());
        return new Triple<>(path, segmentPath, combinedSegmentPath);
    }

    /**
     * With no selected point, both lists come back empty. Otherwise the trace list holds the first
     * gridSize trace points, plus a copy of the selected point if enabled. For example, gridSize 5
     * with 8 points keeps 5, then adds the point. The segment list is filled only when showRulo is
     * true, with the selected point first so the animated stretch starts where the marker is.
     */
    private final Pair<List<TracePointData>, List<TracePointData>> prepareSegments(List<TracePointData> tracePoints, List<TracePointData> segmentPoints, boolean showRulo) {
        Ref.ObjectRef<List<TracePointData>> traceRule = new Ref.ObjectRef<>();
        traceRule.element = new ArrayList<>();
        Ref.ObjectRef<List<TracePointData>> segmentRule = new Ref.ObjectRef<>();
        segmentRule.element = new ArrayList<>();

        TracePointData selectedPosition = (TracePointData) viewModel.getSelectedPoint().getValue();
        if (selectedPosition != null) {
            // Create trace rule
            traceRule.element = CollectionsKt.toMutableList(CollectionsKt.take(tracePoints, viewModel.getGridSize()));
            if ( viewModel.isEnabled() ) {
                traceRule.element.add(selectedPosition.copy(selectedPosition.getX(), selectedPosition.getY(), selectedPosition.getFrameNumber()));
            }

            if (showRulo) {
                // Create segment rule with starting point
                segmentRule.element = CollectionsKt.toMutableList(segmentPoints);
                segmentRule.element.add(0, selectedPosition.copy(selectedPosition.getX(), selectedPosition.getY(), selectedPosition.getFrameNumber()));
            }
        }
        return TuplesKt.to(traceRule.element, segmentRule.element);
    }

    private final Pair<List<TracePointData>, List<TracePointData>> collectPoints(List<TraceData> traceData) {
        List<TracePointData> tracePointsLocal = new ArrayList<>();
        List<TracePointData> segmentPointsLocal = new ArrayList<>();
        // Reset on every call, so only a type 0x00 frame too far past the stored frame number can
        // leave it false.
        viewModel.setEnabled(true);
        // Get all points from trace data
        for (TraceData item : traceData) {
            switch (item.getFrameType()) {
                // Type 0x00 continues the stored trace points. With a stored frame number of 10,
                // frame 14 (difference 4) appends its last point, while frame 15 disables tracing.
                case 0x00: {
                    tracePointsLocal = viewModel.getTracePoints();
                    if (item.getFrameNumber() - viewModel.getSpecification() <= 4) {
                        if (item.getPointList().size() != 0) {
                            tracePointsLocal.add(CollectionsKt.last(item.getPointList()));
                        }
                    } else {
                        viewModel.setEnabled(false);
                    }
                    break;
                }
                // Type 0xFF registers the frame in the trace list once per frame number; a repeat
                // number is ignored. A new one clears the running points and becomes the reference
                // frame number.
                case 0xFF: {
                    boolean hasMatchingFrame = false;
                    for (TraceData registered : viewModel.getTraceList()) {
                        if (registered.getFrameNumber() == item.getFrameNumber()) {
                            hasMatchingFrame = true;
                            break;
                        }
                    }
                    if (!hasMatchingFrame) {
                        viewModel.getTraceList().add(item);
                        tracePointsLocal.clear();
                        viewModel.setSpecification(item.getFrameNumber());
                    }
                    break;
                }
                // Type 0x7F replaces the running points with the frame's own and sets the
                // reference frame number; other types leave the running points as they are.
                case 0x7F: {
                    tracePointsLocal = item.getPointList();
                    viewModel.setSpecification(item.getFrameNumber());
                    break;
                }
            }
            // Every frame, whatever its type, adds its last point to the segment list.
            if (item.getPointList().size() != 0) {
                segmentPointsLocal.add(CollectionsKt.last(item.getPointList()));
            }
            // Saved after each frame so the next 0x00 frame continues from this state.
            viewModel.setTracePoints(CollectionsKt.toMutableList(tracePointsLocal));
        }

        // Insert points of stored traces at the beginning
        for (TraceData element : (List<TraceData>) CollectionsKt.reversed(viewModel.getTraceList())) {
            tracePointsLocal.addAll(0, element.getPointList());
        }

        return scalePoints(CollectionsKt.toList(tracePointsLocal), CollectionsKt.toList(segmentPointsLocal));
    }

    /**
     * Simplifies against the secondary area, then rounds each point to the half grid. The selected
     * point is appended when tracing is enabled, unless it already equals the last point, so the
     * line ends at the marker.
     */
    private final List<TracePointData> filterVisiblePoints(List<TracePointData> tracePoints) {
        Iterable<TracePointData> roundedPoints = TracePathUtils.simplifyTrace(tracePoints, viewModel.getSecondaryArea());
        List<TracePointData> finalPoints = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(roundedPoints, 10));
        for (final TracePointData point : roundedPoints) {
            final TracePointData mappedPoint = point.roundToHalfGrid();
            finalPoints.add(mappedPoint);
        }
        List<TracePointData> resultList = CollectionsKt.toMutableList(finalPoints);
        // Add endpoint if valid
        TracePointData endPoint = (TracePointData) viewModel.getSelectedPoint().getValue();
        if (endPoint != null && viewModel.isEnabled()) {
            TracePointData lastPoint = CollectionsKt.lastOrNull(resultList);
            if (!Intrinsics.areEqual(lastPoint, endPoint)) {
                resultList.add(endPoint);
            }
        }
        return resultList;
    }

    /**
     * Same end-point rule as filterVisiblePoints, but without rounding, so the segment ends
     * exactly at the marker.
     */
    private final List<TracePointData> filterVisibleSegments(List<TracePointData> segmentPoints) {
        List<TracePointData> resultList = TracePathUtils.simplifyPath(segmentPoints, viewModel.getSecondaryArea());
        // Add endpoint if valid
        TracePointData endPoint = (TracePointData) viewModel.getSelectedPoint().getValue();
        if (endPoint != null && viewModel.isEnabled()) {
            TracePointData lastPoint = CollectionsKt.lastOrNull(resultList);
            if (!Intrinsics.areEqual(lastPoint, endPoint)) {
                resultList.add(endPoint);
            }
        }
        return resultList;
    }

    private final void initPaint() {
        Paint paintLocal = this.paint;
        paintLocal.setStyle(Paint.Style.STROKE);
        // The stroke starts transparent, so nothing visible is drawn until a color is set on the
        // object returned by getPaint.
        paintLocal.setColor(android.graphics.Color.TRANSPARENT);
        paintLocal.setAntiAlias(true);
        paintLocal.setStrokeJoin(Paint.Join.BEVEL);
        paintLocal.setStrokeCap(Paint.Cap.BUTT);
    }

    // 前回の点数から0〜10点の増加であればtrueを返す。それ以外は点数と選択点を更新してfalseを返す
    private final boolean trackPointCount(List<TracePointData> locationList) {
        boolean ext = true;
        // For example, with gridSize 20, a list of 25 returns true. A list of 35 (15 more) or 18
        // (fewer) instead resets gridSize to the list size and moves the selected point to the
        // last entry, or to null for an empty list.
        if (viewModel.getGridSize() == 0 || (viewModel.getGridSize() > locationList.size()) || (locationList.size() - viewModel.getGridSize() > 10)) {
            viewModel.setGridSize(locationList.size());
            if (!locationList.isEmpty()) {
                TracePointData lastPoint = CollectionsKt.last(locationList);
                viewModel.getSelectedPoint().setValue(new TracePointData(lastPoint.getX(), lastPoint.getY(), 0));
                ext = false;
            } else {
                viewModel.getSelectedPoint().setValue(null);
                ext = false;
            }
        }
        return ext;
    }

    // 終点にマーカーを配置（アニメーションなし）
    private final void placeMarkerAtEnd() {
        // With tracing enabled, the drawn path runs up to where the segment part starts; with
        // tracing disabled, it runs to the trace-only length. The marker is placed at the segment
        // start either way.
        path.rewind();
        float initialOffset = pathMeasure.getLength() - offsetMeasure.getLength();

        float activeOffset = viewModel.isEnabled() ? initialOffset : referenceMeasure.getLength();
        pathMeasure.getSegment(
                0f, activeOffset, path, true
        );
        float[] tangent = new float[2];
        // The array is passed in the position slot, so it receives x and y, not a tangent.
        pathMeasure.getPosTan(initialOffset, tangent, null);
        float baseX = tangent[0];
        float baseY = tangent[1];
        int ratio = viewModel.getViewToMapRatio();
        TracePointData marker = new TracePointData(baseX, baseY, (float) ratio);
        // postValue delivers the marker to the selected point's observers on the main thread.
        viewModel.getSelectedPoint().postValue(marker);
        invalidate();
    }

    private final void updatePath(List<TraceData> traceData) {
        path.rewind();
        // Get all points
        Pair<List<TracePointData>, List<TracePointData>> pairs = collectPoints(traceData);
        List<TracePointData> tracePoints = pairs.getFirst();
        List<TracePointData> segmentPoints = pairs.getSecond();

        // Publishes trace and segment points together, before any trimming, to the trace points
        // LiveData.
        viewModel.getTracePointsLiveData().setValue(CollectionsKt.plus(CollectionsKt.toList(tracePoints), CollectionsKt.toList(segmentPoints)));
        // アニメーション表示フラグ
        boolean showRulo = trackPointCount(tracePoints);

        // Process segments
        Pair<List<TracePointData>, List<TracePointData>> segments = prepareSegments(tracePoints, segmentPoints, showRulo);

        // Remove duplicates
        segments = TuplesKt.to(TracePathUtils.removeDuplicates(segments.getFirst()), segments.getSecond());

        // Filter visible elements
        segments = TuplesKt.to(filterVisiblePoints(segments.getFirst()), segments.getSecond());

        // Remove duplicates again
        segments = TuplesKt.to(TracePathUtils.removeDuplicates(segments.getFirst()), TracePathUtils.removeDuplicates(segments.getSecond()));

        // Filter final visible segments
        segments = TuplesKt.to(segments.getFirst(), filterVisibleSegments(segments.getSecond()));

        // Build all paths
        Triple<Path, Path, Path> pathSet = buildPaths(segments.getFirst(), segments.getSecond());

        // Set final values
        viewModel.setGridSize(tracePoints.size());
        pathMeasure.setPath(pathSet.getThird(), false);
        referenceMeasure.setPath(pathSet.getFirst(), false);
        offsetMeasure.setPath(pathSet.getSecond(), false);
        // An empty combined path skips both marker updates; path stays rewound, so nothing is
        // stroked.
        boolean isEmpty = pathMeasure.getLength() == 0f;
        if (!isEmpty) {
            if (showRulo) {
                // 点数の増加が少ない場合はアニメーションで表示
                startProgressAnimation();
            } else {
                // アニメーションなしで終点に配置
                placeMarkerAtEnd();
            }
        }
        invalidate();
    }

    /* アニメーション進捗表示処理 ================================================= */
    private final void startProgressAnimation() {
        // The update listener passes each animated value to setProgress. The animation runs
        // linearly over 1000 ms.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(animation -> setProgress((float) animation.getAnimatedValue()));
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(1000);
        animator.start();
    }

    @Keep
    private final void setProgress(final float progress) {
        // ===== 初期化 =====
        path.rewind();
        
        // ===== 現在属性値 =====
        float initialOffset = pathMeasure.getLength() - offsetMeasure.getLength();
        // For example, with a combined length 300 and segment length 100, progress 0.5 puts the
        // marker at 250. With tracing enabled, the path is drawn up to the same point.
        float segmentRange = offsetMeasure.getLength();
        
        // ===== 描画範囲の決定 =====
        float activeOffset = viewModel.isEnabled() ? initialOffset + (segmentRange * progress) : referenceMeasure.getLength();
        
        // ===== パス生成 =====
        // パスの一部分を抽出して描画用パスを作成
        pathMeasure.getSegment(
                0f, activeOffset, path, true
        );
        
        // ===== マーカー位置計算 =====
        // ルロ位置を算出
        float[] tangent = new float[2];
        pathMeasure.getPosTan(initialOffset + (segmentRange * progress), tangent, null);
        
        // ===== データ更新 =====
        // 新しい選択ポイントを作成して更新
        TracePointData marker = new TracePointData(tangent[0], tangent[1], (float) viewModel.getViewToMapRatio());
        viewModel.getSelectedPoint().postValue(marker);
        
        // ===== 再描画 =====
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Fragment fragment = ViewFragments.findFragmentForView(this);
        // Only an EvviMexFragment passes its view model on.
        EvviMexFragment mapFragment = (fragment instanceof EvviMexFragment) ? 
            (EvviMexFragment) fragment : null;
        // If the fragment is not a EvviMexFragment, both arguments are null.
        ViewFragments.ifBothNotNull(mapFragment, mapFragment != null ? mapFragment.getViewModel() : null, new TraceBinder(this));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The flag is cleared before drawing, so the background is repainted once per request
        // rather than on every frame.
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        
        // ===== 背景描画 =====
        // 再描画フラグが立っている場合、背景を描画する
        if (redrawPending) {
            redrawPending = false;
            drawBackground(canvas);
        }

        // パス描画
        canvas.drawPath(path, paint);
    }
}
