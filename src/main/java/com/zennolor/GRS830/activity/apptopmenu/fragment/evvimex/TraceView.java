/*
 * Turns batches of TraceData frames into a trace line drawn over a background bitmap and animates
 * the newest stretch. applyTraces feeds updateTrace, which splits the frames into an accumulated
 * trace and the latest points, publishes them, decides whether to animate, and builds and measures
 * three smoothed paths. Most running state lives in the view model: the point count, previous
 * frame index, stored frames, map visibility and selected point. For that reason setViewModel must
 * come before any update, and every read throws while it has not. setProgress and drawFullTrace
 * cut the combined path into the drawn path and post the marker position as the selected point,
 * which the next update feeds back into its segments.
 */
package com.zennolor.GRS830.activity.apptopmenu.fragment.evvimex;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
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

import kotlin.Pair;
import kotlin.Triple;
import kotlin.TuplesKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import app.evvimex.EvviMexFragment;
import app.evvimex.EvviMexViewModel;
import app.evvimex.MapData;
import app.evvimex.TracePathKt;
import app.evvimex.TraceData;
import app.evvimex.TracePointData;
import app.evvimex.ViewUtils;

/**
 * Custom view that renders the animated trace path, manages trace point updates,
 * and synchronizes with the current map data. It owns the drawing logic of the
 * trace line, including incremental animation driven by ViewModel updates.
 */
public final class TraceView extends View {
    /**
     * Stroke style set in initPaint and exposed through getPaint.
     */
    private Paint paint = new Paint();
    /**
     * The part of the combined trace currently shown; setProgress and drawFullTrace rewind and
     * refill it, and onDraw strokes it.
     */
    private Path path = new Path();
    /**
     * Measures the first path from buildPaths; while the map is hidden, its length is where the
     * drawn line stops.
     */
    private PathMeasure firstMeasure = new PathMeasure();
    /**
     * Measures the newest stretch; the combined length minus this length is where that stretch
     * starts.
     */
    private PathMeasure secondMeasure = new PathMeasure();
    /**
     * Measures the whole trace; the drawn segment and the marker positions are taken along it.
     */
    private PathMeasure combinedMeasure = new PathMeasure();
    /**
     * Set by clearTrace so the next onDraw repaints the background once.
     */
    private boolean dirty;
    public Map<Integer, View> viewCache = new LinkedHashMap();
    /**
     * Assigned by setViewModel; every read below throws UninitializedPropertyAccessException while
     * it is still null.
     */
    private EvviMexViewModel viewModel;

    public TraceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attrs, "attrs");
        initPaint();
    }

    /**
     * Clears the canvas to transparent and then paints the background at the origin; the
     * background must be a BitmapDrawable or the cast throws.
     */
    private final void drawBackground(Canvas canvas) {
        Drawable backgroundDrawable = getBackground();
        if (backgroundDrawable != null) {
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            Bitmap bitmap = ((BitmapDrawable) backgroundDrawable).getBitmap();
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
        }
    }

    /**
     * Returns new mutable lists and leaves the inputs unchanged. When the flag reads true, each
     * point's x and y are divided by 2 and its third value is set to 0, so (40, 18, k) becomes
     * (20, 9, 0); otherwise plain copies are returned.
     */
    private final Pair<List<TracePointData>, List<TracePointData>> halveLists(List<TracePointData> traceList1, List<TracePointData> traceList2) {
        EvviMexViewModel evviMexViewModel = this.viewModel;
        if (evviMexViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            evviMexViewModel = null;
        }
        evviMexViewModel.setFlagValue(true);
        List scaledList1 = new ArrayList();
        List scaledList2 = new ArrayList();
        EvviMexViewModel evviMexViewModel2 = this.viewModel;
        if (evviMexViewModel2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            evviMexViewModel2 = null;
        }
        if (Intrinsics.areEqual(evviMexViewModel2.getFlagValue(), true)) {
            Iterable source1 = traceList1;
            Collection halved1 = new ArrayList(CollectionsKt.collectionSizeOrDefault(source1, 10));
            Iterator it = source1.iterator();
            while (it.hasNext()) {
                TracePointData point = (TracePointData) it.next();
                halved1.add(new TracePointData(point.getX() / 2, point.getY() / 2, 0));
            }
            scaledList1 = CollectionsKt.toMutableList(halved1);
            Iterable source2 = traceList2;
            Collection halved2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(source2, 10));
            Iterator it2 = source2.iterator();
            while (it2.hasNext()) {
                TracePointData point2 = (TracePointData) it2.next();
                halved2.add(new TracePointData(point2.getX() / 2, point2.getY() / 2, 0));
            }
            scaledList2 = CollectionsKt.toMutableList(halved2);
        } else {
            scaledList1 = CollectionsKt.toMutableList(traceList1);
            scaledList2 = CollectionsKt.toMutableList(traceList2);
        }
        return TuplesKt.to(scaledList1, scaledList2);
    }

    /**
     * Builds three smooth paths using the same pending area and scale factor: the first list, the
     * second list, and both lists joined. The joined path's length minus the second's is later
     * taken as the point where the new stretch begins.
     */
    private final Triple<Path, Path, Path> buildPaths(List<TracePointData> traceList1, List<TracePointData> traceList2) {
        List completeList = CollectionsKt.plus(CollectionsKt.toList(traceList1), CollectionsKt.toList(traceList2));
        EvviMexViewModel evviMexViewModel = this.viewModel;
        if (evviMexViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            evviMexViewModel = null;
        }
        MapData currentLocation = evviMexViewModel.getPendingArea();
        EvviMexViewModel evviMexViewModel2 = this.viewModel;
        if (evviMexViewModel2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            evviMexViewModel2 = null;
        }
        Path currentPath = TracePathKt.toSmoothPath(traceList1, currentLocation, evviMexViewModel2.getScaleFactor());
        EvviMexViewModel evviMexViewModel3 = this.viewModel;
        if (evviMexViewModel3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            evviMexViewModel3 = null;
        }
        MapData currentLocation2 = evviMexViewModel3.getPendingArea();
        EvviMexViewModel evviMexViewModel4 = this.viewModel;
        if (evviMexViewModel4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            evviMexViewModel4 = null;
        }
        Path latestPath = TracePathKt.toSmoothPath(traceList2, currentLocation2, evviMexViewModel4.getScaleFactor());
        EvviMexViewModel evviMexViewModel5 = this.viewModel;
        if (evviMexViewModel5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            evviMexViewModel5 = null;
        }
        MapData currentLocation3 = evviMexViewModel5.getPendingArea();
        EvviMexViewModel evviMexViewModel6 = this.viewModel;
        if (evviMexViewModel6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            evviMexViewModel6 = null;
        }
        Path completePath = TracePathKt.toSmoothPath(completeList, currentLocation3, evviMexViewModel6.getScaleFactor());
        return new Triple<>(currentPath, latestPath, completePath);
    }

    /**
     * With no selected point, both lists come back empty. Otherwise the first list keeps the first
     * pointCount points of the earlier trace, plus a copy of the selected point while the map is
     * visible. Only when shouldAppend is set does the second list hold the current trace with that
     * copy in front, so the new stretch starts where the old one ends. For example, pointCount 3,
     * previous [a,b,c,d], current [e,f] and selected s give [a,b,c,s] and [s,e,f].
     */
    private final Pair<List<TracePointData>, List<TracePointData>> prepareSegments(List<TracePointData> previousTrace, List<TracePointData> currentTrace, boolean shouldAppend) {
        Ref.ObjectRef<List<TracePointData>> finalPrevious = new Ref.ObjectRef<>();
        finalPrevious.element = new ArrayList<>();
        Ref.ObjectRef<List<TracePointData>> finalCurrent = new Ref.ObjectRef<>();
        finalCurrent.element = new ArrayList<>();
        EvviMexViewModel evviMexViewModel = this.viewModel;
        if (evviMexViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            evviMexViewModel = null;
        }
        TracePointData selectedSecondaryPoint = (TracePointData) evviMexViewModel.getSelectedPoint().getValue();
        if (selectedSecondaryPoint != null) {
            EvviMexViewModel evviMexViewModel2 = this.viewModel;
            if (evviMexViewModel2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                evviMexViewModel2 = null;
            }
            int pointCount = evviMexViewModel2.getPointCount();
            finalPrevious.element = CollectionsKt.toMutableList(CollectionsKt.take(previousTrace, pointCount));
            EvviMexViewModel evviMexViewModel3 = this.viewModel;
            if (evviMexViewModel3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                evviMexViewModel3 = null;
            }
            if (evviMexViewModel3.getMapVisible()) {
                finalPrevious.element.add(selectedSecondaryPoint.copy(selectedSecondaryPoint.getX(), selectedSecondaryPoint.getY(), selectedSecondaryPoint.getFrameNumber()));
            }
            if (shouldAppend) {
                finalCurrent.element = CollectionsKt.toMutableList(currentTrace);
                finalCurrent.element.add(0, selectedSecondaryPoint.copy(selectedSecondaryPoint.getX(), selectedSecondaryPoint.getY(), selectedSecondaryPoint.getFrameNumber()));
            }
        }
        return TuplesKt.to(finalPrevious.element, finalCurrent.element);
    }

    /**
     * Walks the frames in order, updating view model state by frame type, and returns the
     * accumulated trace and the last point of every frame, both halved. Each frame needs at least
     * one point, because last throws on an empty list.
     */
    private final Pair<List<TracePointData>, List<TracePointData>> processSamples(List<TraceData> frameList) {
        List latestList = new ArrayList();
        List completeList = new ArrayList();
        EvviMexViewModel evviMexViewModel = this.viewModel;
        if (evviMexViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            evviMexViewModel = null;
        }
        // Map visibility starts true for each batch and is turned off by a type 0 frame that
        // arrives too late.
        evviMexViewModel.setMapVisible(true);
        for (TraceData frame : frameList) {
            switch (frame.getFrameType()) {
                case 0:
                    EvviMexViewModel evviMexViewModel2 = this.viewModel;
                    if (evviMexViewModel2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                        evviMexViewModel2 = null;
                    }
                    latestList = evviMexViewModel2.getTracePoints();
                    int indexDifference = frame.getFrameNumber();
                    EvviMexViewModel evviMexViewModel3 = this.viewModel;
                    if (evviMexViewModel3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                        evviMexViewModel3 = null;
                    }
                    // A gap of at most 4 frame numbers since the last type 127 or 255 frame
                    // extends the trace with the frame's last point. With a previous index of 10,
                    // frame 14 appends, while frame 15 hides the map instead.
                    if (indexDifference - evviMexViewModel3.getPreviousIndex() <= 4) {
                        latestList.add(CollectionsKt.last(frame.getPointList()));
                    } else {
                        EvviMexViewModel evviMexViewModel4 = this.viewModel;
                        if (evviMexViewModel4 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                            evviMexViewModel4 = null;
                        }
                        evviMexViewModel4.setMapVisible(false);
                    }
                    break;
                case 127:
                    // A type 127 frame replaces the running list with the frame's own points and
                    // becomes the new reference index.
                    latestList = frame.getPointList();
                    EvviMexViewModel evviMexViewModel5 = this.viewModel;
                    if (evviMexViewModel5 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                        evviMexViewModel5 = null;
                    }
                    evviMexViewModel5.setPreviousIndex(frame.getFrameNumber());
                    break;
                case 255:
                    EvviMexViewModel evviMexViewModel6 = this.viewModel;
                    if (evviMexViewModel6 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                        evviMexViewModel6 = null;
                    }
                    List<TraceData> storedFrames = evviMexViewModel6.getTraceFrames();
                    boolean alreadyStored = false;
                    if (!(storedFrames instanceof Collection) || !storedFrames.isEmpty()) {
                        Iterator it = storedFrames.iterator();
                        while (true) {
                            if (!it.hasNext()) {
                                break;
                            }
                            TraceData storedFrame = (TraceData) it.next();
                            if (storedFrame.getFrameNumber() == frame.getFrameNumber()) {
                                alreadyStored = true;
                                break;
                            }
                        }
                    }
                    // A frame number is kept only once
                    if (!alreadyStored) {
                        EvviMexViewModel evviMexViewModel7 = this.viewModel;
                        if (evviMexViewModel7 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                            evviMexViewModel7 = null;
                        }
                        evviMexViewModel7.getTraceFrames().add(frame);
                        // A newly stored frame empties the running list; its points come back at
                        // the end from the stored frames.
                        latestList.clear();
                        EvviMexViewModel evviMexViewModel8 = this.viewModel;
                        if (evviMexViewModel8 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                            evviMexViewModel8 = null;
                        }
                        evviMexViewModel8.setPreviousIndex(frame.getFrameNumber());
                    }
                    break;
            }
            // Every frame, whatever its type, adds its last point to the second list; types other
            // than 0, 127 and 255 change nothing else.
            completeList.add(CollectionsKt.last(frame.getPointList()));
            EvviMexViewModel evviMexViewModel9 = this.viewModel;
            if (evviMexViewModel9 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                evviMexViewModel9 = null;
            }
            // A copy of the running list is saved after each frame, so the next type 0 frame
            // starts from it.
            evviMexViewModel9.setTracePoints(CollectionsKt.toMutableList(latestList));
        }
        EvviMexViewModel evviMexViewModel10 = this.viewModel;
        if (evviMexViewModel10 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            evviMexViewModel10 = null;
        }
        // Stored frames are walked in reverse, and each one's points are inserted at the front.
        // This puts all their points ahead of the running list in storage order: frames F1 [p1,p2]
        // and F2 [p3] give [p1,p2,p3, ...].
        Iterator it3 = CollectionsKt.reversed(evviMexViewModel10.getTraceFrames()).iterator();
        while (it3.hasNext()) {
            TraceData storedFrame2 = (TraceData) it3.next();
            latestList.addAll(0, storedFrame2.getPointList());
        }
        return halveLists(CollectionsKt.toList(latestList), CollectionsKt.toList(completeList));
    }

    /**
     * Smooths the list against the pending area and rounds each point's coordinates. It then
     * appends the selected point when the map is visible and that point is not already last.
     */
    private final List<TracePointData> toPointList(List<TracePointData> latestList) {
        EvviMexViewModel evviMexViewModel = this.viewModel;
        if (evviMexViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            evviMexViewModel = null;
        }
        Iterable smoothed = TracePathKt.smoothTrace(latestList, evviMexViewModel.getPendingArea());
        Collection cellPoints = new ArrayList(CollectionsKt.collectionSizeOrDefault(smoothed, 10));
        for (Object item : smoothed) {
            TracePointData point = (TracePointData) item;
            TracePointData tracePointData = point.roundCoordinates();
            cellPoints.add(tracePointData);
        }
        List mappedList = CollectionsKt.toMutableList(cellPoints);
        EvviMexViewModel evviMexViewModel2 = this.viewModel;
        if (evviMexViewModel2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            evviMexViewModel2 = null;
        }
        TracePointData selectedPrimaryPoint = (TracePointData) evviMexViewModel2.getSelectedPoint().getValue();
        if (selectedPrimaryPoint != null) {
            EvviMexViewModel evviMexViewModel3 = this.viewModel;
            if (evviMexViewModel3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                evviMexViewModel3 = null;
            }
            if (evviMexViewModel3.getMapVisible() && !Intrinsics.areEqual(CollectionsKt.lastOrNull(mappedList), selectedPrimaryPoint)) {
                mappedList.add(selectedPrimaryPoint);
            }
        }
        return mappedList;
    }

    /**
     * Applies the same tail rule as toPointList, but after reduceTrace instead of smoothing; the
     * reduced list is extended in place.
     */
    private final List<TracePointData> appendLatestPoint(List<TracePointData> latestList) {
        EvviMexViewModel evviMexViewModel = this.viewModel;
        if (evviMexViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            evviMexViewModel = null;
        }
        List<TracePointData> reduced = TracePathKt.reduceTrace(latestList, evviMexViewModel.getPendingArea());
        EvviMexViewModel evviMexViewModel2 = this.viewModel;
        if (evviMexViewModel2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            evviMexViewModel2 = null;
        }
        TracePointData selectedPrimaryPoint = (TracePointData) evviMexViewModel2.getSelectedPoint().getValue();
        if (selectedPrimaryPoint != null) {
            EvviMexViewModel evviMexViewModel3 = this.viewModel;
            if (evviMexViewModel3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                evviMexViewModel3 = null;
            }
            if (evviMexViewModel3.getMapVisible() && !Intrinsics.areEqual(CollectionsKt.lastOrNull(reduced), selectedPrimaryPoint)) {
                reduced.add(selectedPrimaryPoint);
            }
        }
        return reduced;
    }

    /**
     * Sets a stroke-only, anti-aliased paint with bevel joins and butt caps; no stroke width is
     * set here.
     */
    private final void initPaint() {
        Paint tracePaint = this.paint;
        tracePaint.setStyle(Paint.Style.STROKE);
        tracePaint.setColor(Color.parseColor("#73bae5"));
        tracePaint.setAntiAlias(true);
        tracePaint.setStrokeJoin(Paint.Join.BEVEL);
        tracePaint.setStrokeCap(Paint.Cap.BUTT);
    }

    /**
     * Decides whether the update may animate. It returns true and changes nothing when a count is
     * stored, the trace is at least that long, and it grew by at most 10 points: a stored 20 and a
     * size of 27 give 7, so true. Otherwise it stores the new size, moves the selected point to
     * the last trace point with third value 0 (or to null for an empty trace), and returns false.
     */
    private final boolean checkPointCount(List<TracePointData> currentTrace) {
        EvviMexViewModel evviMexViewModel = this.viewModel;
        if (evviMexViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            evviMexViewModel = null;
        }
        if (evviMexViewModel.getPointCount() != 0) {
            EvviMexViewModel evviMexViewModel2 = this.viewModel;
            if (evviMexViewModel2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                evviMexViewModel2 = null;
            }
            if (evviMexViewModel2.getPointCount() <= currentTrace.size()) {
                int size = currentTrace.size();
                EvviMexViewModel evviMexViewModel3 = this.viewModel;
                if (evviMexViewModel3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    evviMexViewModel3 = null;
                }
                if (size - evviMexViewModel3.getPointCount() <= 10) {
                    return true;
                }
            }
        }
        EvviMexViewModel evviMexViewModel4 = this.viewModel;
        if (evviMexViewModel4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            evviMexViewModel4 = null;
        }
        evviMexViewModel4.setPointCount(currentTrace.size());
        if (!currentTrace.isEmpty()) {
            TracePointData latestPoint = (TracePointData) CollectionsKt.last(currentTrace);
            EvviMexViewModel evviMexViewModel5 = this.viewModel;
            if (evviMexViewModel5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                evviMexViewModel5 = null;
            }
            // setValue notifies observers at once and must run on the main thread, so
            // prepareSegments in the same update already sees this point.
            evviMexViewModel5.getSelectedPoint().setValue(new TracePointData(latestPoint.getX(), latestPoint.getY(), 0));
        } else {
            EvviMexViewModel realtimeViewModel = this.viewModel;
            if (realtimeViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                realtimeViewModel = null;
            }
            realtimeViewModel.getSelectedPoint().setValue(null);
        }
        return false;
    }

    /**
     * Shows the trace without animation. The path is cut where the new stretch starts, or at the
     * end of the first path while the map is hidden, and the marker is posted to that start.
     * Combined 300 and second 80 draw 0 to 220 and place the marker at 220.
     */
    private final void drawFullTrace() {
        this.path.rewind();
        float secondStartPosition = this.combinedMeasure.getLength() - this.secondMeasure.getLength();
        float endPosition = secondStartPosition;
        EvviMexViewModel evviMexViewModel = this.viewModel;
        if (evviMexViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            evviMexViewModel = null;
        }
        if (!evviMexViewModel.getMapVisible()) {
            endPosition = this.firstMeasure.getLength();
        }
        this.combinedMeasure.getSegment(0.0f, endPosition, this.path, true);
        float[] position = new float[2];
        this.combinedMeasure.getPosTan(secondStartPosition, position, null);
        float x = position[0];
        float y = position[1];
        EvviMexViewModel evviMexViewModel2 = this.viewModel;
        if (evviMexViewModel2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            evviMexViewModel2 = null;
        }
        // Here the third value carries the scale factor, unlike the 0 used for trace points.
        TracePointData secondaryPoint = new TracePointData(x, y, (float) evviMexViewModel2.getScaleFactor());
        EvviMexViewModel evviMexViewModel3 = this.viewModel;
        if (evviMexViewModel3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            evviMexViewModel3 = null;
        }
        // postValue delivers later on the main thread, so getValue may still return the older
        // point until then.
        evviMexViewModel3.getSelectedPoint().postValue(secondaryPoint);
        invalidate();
    }

    /**
     * Updates the trace layer after receiving new frame data. The update merges
     * previously rendered segments with any new samples and initiates animation
     * when additional points arrive.
     */
    private final void updateTrace(List<TraceData> frameList) {
        // Order matters. checkPointCount must compare against the count stored by the previous
        // update before setPointCount at the end overwrites it, and prepareSegments reads the
        // count and selected point that checkPointCount may have just changed.
        this.path.rewind();
        Pair<List<TracePointData>, List<TracePointData>> samples = processSamples(frameList);
        List<TracePointData> previousList = samples.getFirst();
        List<TracePointData> currentList = samples.getSecond();
        EvviMexViewModel evviMexViewModel = this.viewModel;
        if (evviMexViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            evviMexViewModel = null;
        }
        // Publishes the joined lists as trace points; setValue requires the main thread.
        evviMexViewModel.getTracePointsLiveData().setValue(CollectionsKt.plus(CollectionsKt.toList(previousList), CollectionsKt.toList(currentList)));
        boolean canAnimate = checkPointCount(previousList);
        Pair segments = prepareSegments(previousList, currentList, canAnimate);
        // The cleaning steps run in a fixed sequence. Duplicates are removed from the first list,
        // which is then smoothed and rounded. Duplicates are removed from both lists, and finally
        // the first list is reduced and gets the selected point back at its end.
        Pair previousCleaned = TuplesKt.to(TracePathKt.removeConsecutiveDuplicates((List) segments.getFirst()), segments.getSecond());
        Pair previousIndexed = TuplesKt.to(toPointList((List) previousCleaned.getFirst()), previousCleaned.getSecond());
        Pair bothCleaned = TuplesKt.to(TracePathKt.removeConsecutiveDuplicates((List) previousIndexed.getFirst()), TracePathKt.removeConsecutiveDuplicates((List) previousIndexed.getSecond()));
        Pair completed = TuplesKt.to(appendLatestPoint((List) bothCleaned.getFirst()), bothCleaned.getSecond());
        Triple<Path, Path, Path> paths = buildPaths((List) completed.getFirst(), (List) completed.getSecond());
        EvviMexViewModel evviMexViewModel2 = this.viewModel;
        if (evviMexViewModel2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            evviMexViewModel2 = null;
        }
        evviMexViewModel2.setPointCount(previousList.size());
        // forceClosed is false, so the measured lengths follow the open trace without a closing
        // segment.
        this.firstMeasure.setPath(paths.getFirst(), false);
        this.secondMeasure.setPath(paths.getSecond(), false);
        this.combinedMeasure.setPath(paths.getThird(), false);
        // When the combined path is empty, nothing is drawn; the path stays rewound, so onDraw
        // shows no line.
        if (!(this.combinedMeasure.getLength() == 0.0f)) {
            if (canAnimate) {
                startAnimation();
            } else {
                drawFullTrace();
            }
        }
        invalidate();
    }

    /**
     * Launches an animation that gradually reveals the newly appended segment
     * of the trace path on the map.
     */
    private final void startAnimation() {
        // Each animated value is passed straight to setProgress.
        ValueAnimator traceAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        traceAnimator.addUpdateListener(animation -> setProgress((Float) animation.getAnimatedValue()));
        // The animation runs linearly over one second, so the head advances along the new stretch
        // at constant speed.
        traceAnimator.setInterpolator(new LinearInterpolator());
        traceAnimator.setDuration(1000L);
        traceAnimator.start();
    }

    /**
     * Draws the animated trace path based on the given animation progress
     * and updates the scale/position of the icon on the map.
     */
    @Keep
    private final void setProgress(float progress) {
        // @Keep keeps this setter under its name; startAnimation calls it on each frame. The
        // head goes from the start of the second part to its end. For example, combined 300,
        // second 80 and progress 0.5 put the head at 220 + 40 = 260.
        this.path.rewind();
        float firstOnlyLength = this.combinedMeasure.getLength() - this.secondMeasure.getLength();
        float headPosition = firstOnlyLength + (progress * this.secondMeasure.getLength());
        float endPosition = headPosition;
        EvviMexViewModel evviMexViewModel = this.viewModel;
        if (evviMexViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            evviMexViewModel = null;
        }
        // While the map is hidden, the drawn line stops at the end of the first path, though the
        // marker still moves along the new stretch.
        if (!evviMexViewModel.getMapVisible()) {
            endPosition = this.firstMeasure.getLength();
        }
        this.combinedMeasure.getSegment(0.0f, endPosition, this.path, true);
        float[] position = new float[2];
        this.combinedMeasure.getPosTan(headPosition, position, null);
        float x = position[0];
        float y = position[1];
        EvviMexViewModel evviMexViewModel2 = this.viewModel;
        if (evviMexViewModel2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            evviMexViewModel2 = null;
        }
        TracePointData secondaryPoint = new TracePointData(x, y, (float) evviMexViewModel2.getScaleFactor());
        EvviMexViewModel evviMexViewModel3 = this.viewModel;
        if (evviMexViewModel3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            evviMexViewModel3 = null;
        }
        // Each frame posts the head position; the selected-point observer moves the RULO marker
        // there and sets its status to visible.
        evviMexViewModel3.getSelectedPoint().postValue(secondaryPoint);
        invalidate();
    }

    /**
     * Drops the path and replaces the measures with empty ones, whose lengths are 0. It also flags
     * the background for a repaint on the next draw.
     */
    public final void clearTrace() {
        this.path.reset();
        this.firstMeasure = new PathMeasure();
        this.secondMeasure = new PathMeasure();
        this.combinedMeasure = new PathMeasure();
        this.dirty = true;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Binding happens only when the host fragment is a EvviMexFragment; otherwise the
        // fragment passed on is null.
        Fragment hostFragment = ViewUtils.findParentFragment(this);
        EvviMexFragment evviMexFragment = ((hostFragment instanceof EvviMexFragment) ? (EvviMexFragment) hostFragment : null);
        EvviMexFragment fragment = evviMexFragment;
        ViewUtils.ifBothNotNull(fragment, fragment != null ? fragment.getViewModel() : null,
                new TraceBinder(this));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        // The background is painted only on the first draw after clearTrace.
        if (dirty) {
            this.dirty = false;
            drawBackground(canvas);
        }
        canvas.drawPath(this.path, this.paint);
    }

    public static final Paint getPaint(TraceView traceView) {
        return traceView.paint;
    }

    /**
     * Entry point for new frame lists; setViewModel must have been called first.
     */
    public static final void applyTraces(TraceView traceView, List frames) {
        traceView.updateTrace(frames);
    }

    public static final void setViewModel(TraceView traceView, EvviMexViewModel evviMexViewModel) {
        traceView.viewModel = evviMexViewModel;
    }
}
