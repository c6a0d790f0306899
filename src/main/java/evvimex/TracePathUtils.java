/*
 * Static helpers that clean up a trace of map points and turn it into a drawable path.
 * removeDuplicates drops adjacent repeats. simplifyPath replaces runs accepted by PathTracker with
 * a single segment, and simplifyTrace averages tight four-point clusters into centers. Each
 * replacement is kept only when Segment.hitsWall reports no wall between the points it joins.
 * buildSmoothPath converts a point list into an android.graphics.Path in screen coordinates,
 * rounding short corners with quadratic curves. Every helper returns a new list or Path and leaves
 * the input list unchanged.
 */
package evvimex;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class TracePathUtils {

    /** 連続する同一座標を除去 */
    public static final List<TracePointData> removeDuplicates(List<TracePointData> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        List<TracePointData> result = new ArrayList<>();
        if (!list.isEmpty()) {
            Iterator it = list.iterator();
            if (!it.hasNext()) {
                throw new UnsupportedOperationException("Empty collection can't be reduced.");
            }
            Object next = it.next();
            // index is only used to add the first element once, on the first pair.
            int index = 1;
            while (it.hasNext()) {
                int i = index + 1;
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                }
                TracePointData tracePoint = (TracePointData) next;
                TracePointData tracePoint2 = (TracePointData) it.next();
                if (index == 1) {
                    result.add(tracePoint);
                }
                // Points are compared with null-safe equals and only neighbours are compared, so
                // [A,A,B,B,C] becomes [A,B,C] while [A,B,A] stays whole.
                if (!Intrinsics.areEqual(tracePoint, tracePoint2)) {
                    result.add(tracePoint2);
                }
                next = tracePoint2;
                index = i;
            }
            // A one-element list never enters the loop, so its single point is added here.
            if (result.isEmpty()) {
                result.add((TracePointData) next);
            }
            return result;
        }
        return result;
    }

    public static final List<TracePointData> simplifyPath(List<TracePointData> tracePoints, MapData mapData) {
        Intrinsics.checkNotNullParameter(tracePoints, "tracePoints");
        List<TracePointData> result = new ArrayList<>();
        Ref.IntRef lastPoint = new Ref.IntRef();
        lastPoint.element = 1;
        Ref.IntRef currentPoint = new Ref.IntRef();
        currentPoint.element = 1;
        // Lists of fewer than six points come back as a mutable copy without thinning.
        if (tracePoints.size() < 6) {
            return CollectionsKt.toMutableList(tracePoints);
        }
        // The first point is always kept. lastPoint marks the first raw index not yet written to
        // result, and currentPoint is the next index offered to the tracker; both are IntRef so
        // copyRange can read them.
        result.add(tracePoints.get(0));
        int listSize = tracePoints.size();
        PathTracker pathTracker = null;
        while (true) {
            if (pathTracker == null) {
                // A new tracker starts at lastPoint with the argument 5, and feeding resumes with
                // the point after it.
                pathTracker = new PathTracker(tracePoints.get(lastPoint.element), 5);
                currentPoint.element = lastPoint.element + 1;
            } else if (!pathTracker.addPoint(tracePoints.get(currentPoint.element))) {
                // A rejected point ends the current run. The run's trail segment replaces its raw
                // points only if the tracker moved enough, a segment exists, and the segment does
                // not hit a wall.
                Pair<TracePointData, TracePointData> latestSegment = pathTracker.getTrailSegment();
                if (pathTracker.hasMovedEnough() && latestSegment != null && !new Segment(latestSegment.getFirst(), latestSegment.getSecond()).hitsWall(mapData)) {
                    result.add(latestSegment.getFirst());
                    result.add(latestSegment.getSecond());
                    // If the segment does not end on the rejected point, tracking restarts from
                    // the segment's end without advancing currentPoint, so the rejected point is
                    // offered again to the new tracker.
                    if (!Intrinsics.areEqual(latestSegment.getSecond(), tracePoints.get(currentPoint.element))) {
                        pathTracker = new PathTracker(latestSegment.getSecond(), 5);
                    } else {
                        pathTracker = null;
                    }
                } else {
                    // Otherwise the raw points from lastPoint up to, but not including,
                    // currentPoint are copied unchanged, and the next pass starts a tracker at
                    // currentPoint.
                    copyRange(lastPoint, currentPoint, result, tracePoints);
                    pathTracker = null;
                }
                // In both branches everything before currentPoint is now written, so the next run
                // begins there.
                lastPoint.element = currentPoint.element;
            } else {
                currentPoint.element++;
            }
            if (!(currentPoint.element < listSize)) {
                break;
            }
        }
        // The run still open at the end is flushed by the same rule; currentPoint equals the list
        // size here, so copyRange copies through the last point.
        if (pathTracker != null) {
            Pair<TracePointData, TracePointData> finalSegment = pathTracker.getTrailSegment();
            if (pathTracker.hasMovedEnough() && finalSegment != null && !new Segment(finalSegment.getFirst(), finalSegment.getSecond()).hitsWall(mapData)) {
                result.add(finalSegment.getFirst());
                result.add(finalSegment.getSecond());
            } else {
                copyRange(lastPoint, currentPoint, result, tracePoints);
            }
        }
        return result;
    }

    private static final void copyRange(Ref.IntRef startPoint, Ref.IntRef endPoint, List<TracePointData> path, List<TracePointData> tracePoints) {
        // Half-open range: copies start up to end - 1, and equal indexes copy nothing.
        for (int index = startPoint.element; index < endPoint.element; index++) {
            TracePointData item = tracePoints.get(index);
            path.add(item);
        }
    }

    public static final Path buildSmoothPath(List<TracePointData> tracePoints, MapData mapData, float viewToMapRatio) {
        Intrinsics.checkNotNullParameter(tracePoints, "tracePoints");
        Path path = new Path();
        // An empty list gives an empty Path with no moveTo.
        if (tracePoints.isEmpty()) {
            return path;
        }
        TracePointData start = tracePoints.get(0);
        path.moveTo(start.toScreenX(viewToMapRatio), start.toScreenY(viewToMapRatio));
        // One point gives only the moveTo; two points give a single straight line.
        if (tracePoints.size() < 3) {
            if (tracePoints.size() == 2) {
                TracePointData tracePoint = tracePoints.get(1);
                path.lineTo(tracePoint.toScreenX(viewToMapRatio), tracePoint.toScreenY(viewToMapRatio));
            }
            return path;
        }
        int i1 = 0;
        while (true) {
            Segment segment1 = new Segment(tracePoints.get(i1), tracePoints.get(i1 + 1));
            Segment segment2 = new Segment(tracePoints.get(i1 + 1), tracePoints.get(i1 + 2));
            double angle = segment1.angleTo(segment2);
            // A corner is rounded only when all of these hold: angleTo is at least 45 and below
            // 90, both segments are at most 5 long, and the chord from the first to the third
            // point does not hit a wall. Otherwise the path runs straight to the corner point and
            // then to the middle of the next segment.
            if (!(angle >= 45.0f) || !(angle < 90.0f) || !(segment1.getLength() <= 5.0f) || !(segment2.getLength() <= 5.0f) || new Segment(segment1.getStart(), segment2.getEnd()).hitsWall(mapData)) {
                TracePointData start2 = segment2.getStart();
                path.lineTo(start2.toScreenX(viewToMapRatio), start2.toScreenY(viewToMapRatio));
                TracePointData mid = segment2.getMidpoint();
                path.lineTo(mid.toScreenX(viewToMapRatio), mid.toScreenY(viewToMapRatio));
            } else {
                TracePointData start3 = segment2.getStart();
                TracePointData mid2 = segment2.getMidpoint();
                // The corner point is the control point and the curve ends at the next segment's
                // midpoint, so each window joins the next one at a midpoint.
                path.quadTo(start3.toScreenX(viewToMapRatio), start3.toScreenY(viewToMapRatio), mid2.toScreenX(viewToMapRatio), mid2.toScreenY(viewToMapRatio));
            }
            // After the last window a straight line goes to the final point. Four points give
            // windows at i1 = 0 and 1 (i reaches 4), then a line to point 3.
            int i = i1 + 3;
            if (i >= tracePoints.size()) {
                TracePointData end = segment2.getEnd();
                path.lineTo(end.toScreenX(viewToMapRatio), end.toScreenY(viewToMapRatio));
                return path;
            }
            i1++;
        }
    }

    /** 整数座標に丸めた点群が bounds 未満の範囲に収まり、直角の折れ線でない場合 true */
    private static final boolean isTightCluster(float bounds, List<TracePointData> list) {
        List<TracePointData> arrayList = new ArrayList<>();
        for (TracePointData it : list) {
            // Coordinates are floored and the frame number set to 0 before measuring. X values 3.9
            // and 5.1 become 3 and 5, a span of 2, which fails a bound of 2.
            arrayList.add(new TracePointData((float) Math.floor(it.getX()), (float) Math.floor(it.getY()), 0));
        }
        List<TracePointData> tracePoints = arrayList;
        float maxY = 0.0f;
        float minX = Float.MAX_VALUE;
        float maxX = 0.0f;
        float minY = Float.MAX_VALUE;
        for (TracePointData it2 : tracePoints) {
            if (it2.getX() < minX) {
                minX = it2.getX();
            }
            if (it2.getX() > maxX) {
                maxX = it2.getX();
            }
            if (it2.getY() < minY) {
                minY = it2.getY();
            }
            if (it2.getY() > maxY) {
                maxY = it2.getY();
            }
        }
        // A span equal to or above bounds on either axis rejects the set. Within bounds, it still
        // fails if the floored points make two right-angle turns.
        return (((double) Math.abs(maxX - minX)) >= ((double) bounds) || ((double) Math.abs(maxY - minY)) >= ((double) bounds)) ? false : !isSquareCorner(tracePoints);
    }

    /** 4点が連続して約90度で折れ曲がっている場合 true */
    private static final boolean isSquareCorner(List<TracePointData> list) {
        // Only exactly four points can qualify.
        if (list.size() != 4) {
            return false;
        }
        // Equal neighbours after flooring rule the shape out before any angle is measured.
        if (Intrinsics.areEqual(list.get(0), list.get(1)) || Intrinsics.areEqual(list.get(1), list.get(2)) || Intrinsics.areEqual(list.get(2), list.get(3))) {
            return false;
        }
        Segment segment1 = new Segment(new TracePointData(list.get(0).getX(), list.get(0).getY(), 0), new TracePointData(list.get(1).getX(), list.get(1).getY(), 0));
        Segment segment2 = new Segment(new TracePointData(list.get(1).getX(), list.get(1).getY(), 0), new TracePointData(list.get(2).getX(), list.get(2).getY(), 0));
        Segment segment3 = new Segment(new TracePointData(list.get(2).getX(), list.get(2).getY(), 0), new TracePointData(list.get(3).getX(), list.get(3).getY(), 0));
        double angle1 = segment1.angleTo(segment2);
        double angle2 = segment2.angleTo(segment3);
        // Both turns must lie strictly between 89 and 91 as measured by angleTo.
        return angle1 > 89.0d && angle1 < 91.0d && angle2 > 89.0d && angle2 < 91.0d;
    }

    public static final List<TracePointData> simplifyTrace(List<TracePointData> tracePoints, MapData mapData) {
        Intrinsics.checkNotNullParameter(tracePoints, "tracePoints");
        List<TracePointData> simplifiedPath = new ArrayList<>();
        List<TracePointData> clusterPoints = new ArrayList<>();
        // Lists of fewer than five points come back as a mutable copy.
        if (tracePoints.size() < 5) {
            return CollectionsKt.toMutableList(tracePoints);
        }
        // The first point is always kept, as a copy, and raw scanning starts at index 1.
        simplifiedPath.add(new TracePointData(tracePoints.get(0).getX(), tracePoints.get(0).getY(), tracePoints.get(0).getFrameNumber()));
        int listSize = tracePoints.size();
        int sPointIndex = 1;
        while (true) {
            List<TracePointData> todoPoints = new ArrayList<>();
            if (!clusterPoints.isEmpty()) {
                // Pending cluster centers start the window; if four are pending, the oldest is
                // dropped so that at most three carry over.
                if (clusterPoints.size() >= 4) {
                    List<TracePointData> clusterPadPoints = new ArrayList<>();
                    clusterPadPoints.addAll(CollectionsKt.drop(clusterPoints, 1));
                    clusterPoints = clusterPadPoints;
                }
                todoPoints.addAll(clusterPoints);
            }
            // 4点になるまで後続の点を追加
            int nextIndex = sPointIndex;
            // At least the point at sPointIndex is taken; afterwards nextIndex is one past the
            // last raw point added to the window.
            do {
                TracePointData point = tracePoints.get(nextIndex);
                todoPoints.add(new TracePointData(point.getX(), point.getY(), point.getFrameNumber()));
            } while (++nextIndex < listSize && todoPoints.size() < 4);
            // Near the end, a window that cannot reach four points is appended as is, pending
            // centers included.
            if (todoPoints.size() < 4) {
                simplifiedPath.addAll(todoPoints);
                return simplifiedPath;
            }
            // The window must be tight under a bound of 2 and must not form a square corner. The
            // square (0,0),(1,0),(1,1),(0,1) fails because of its two right-angle turns.
            if (isTightCluster(2.0f, todoPoints)) {
                float sumX = 0.0f;
                float sumY = 0.0f;
                for (TracePointData point : todoPoints) {
                    sumX += point.getX();
                    sumY += point.getY();
                }
                TracePointData sum = new TracePointData(sumX, sumY, 0);
                // The center is the mean of the unfloored window points and takes the frame number
                // of the last one: (0,0),(1,0),(1,0.5),(0.5,1) give (0.625, 0.375).
                TracePointData center = new TracePointData(sum.getX() / todoPoints.size(), sum.getY() / todoPoints.size(), CollectionsKt.last(todoPoints).getFrameNumber());
                TracePointData lastPoint = CollectionsKt.lastOrNull(simplifiedPath);
                // 重心までの区間と次の点までの区間が壁に当たらなければ重心で代表する
                if ((lastPoint == null || !new Segment(lastPoint, center).hitsWall(mapData))
                        && (nextIndex >= listSize || !new Segment(center, tracePoints.get(nextIndex)).hitsWall(mapData))) {
                    // The center stays pending instead of being written to the path, so the next
                    // window starts with it and later points can merge into the same cluster. Raw
                    // scanning resumes at nextIndex.
                    clusterPoints.add(new TracePointData(center.getX(), center.getY(), center.getFrameNumber()));
                    // At the end of the input, all pending centers are committed and the result
                    // returned.
                    if (nextIndex >= listSize) {
                        simplifiedPath.addAll(clusterPoints);
                        return simplifiedPath;
                    }
                    sPointIndex = nextIndex;
                    continue;
                }
            }
            // When the window is not tight or a wall blocks it, the oldest pending center is
            // committed. The window is then rebuilt from the remaining centers without advancing
            // sPointIndex.
            TracePointData firstCluster = CollectionsKt.firstOrNull(clusterPoints);
            if (firstCluster != null) {
                simplifiedPath.add(firstCluster);
                List<TracePointData> clusterPadPoints2 = new ArrayList<>();
                clusterPadPoints2.addAll(CollectionsKt.drop(clusterPoints, 1));
                clusterPoints = clusterPadPoints2;
                continue;
            }
            // With no pending centers, the raw point is kept unchanged and the window slides
            // forward by one.
            simplifiedPath.add(tracePoints.get(sPointIndex));
            if (++sPointIndex >= listSize) {
                break;
            }
        }
        return simplifiedPath;
    }
}
