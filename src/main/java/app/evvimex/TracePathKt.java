/*
 * Thins a list of map trace points and turns it into a drawable Path. smoothTrace replaces tight
 * groups of four points with their average, reduceTrace collapses runs accepted by a WallTracker
 * to their two endpoints, and removeConsecutiveDuplicates drops repeats. The first two test each
 * proposed shortcut with MapLine.intersectsWall against the MapData and keep the original points
 * when it reports a hit. toSmoothPath scales points to screen coordinates and rounds short, sharp
 * turns with quadratic curves. The static methods share no state; each list method returns a new
 * list and leaves its input unchanged.
 */
package app.evvimex;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class TracePathKt {

    // Curves the path where consecutive short segments turn by 45 to 90 degrees without crossing a wall
    public static final Path toSmoothPath(List<TracePointData> list, MapData mapData, float scale) {
        Intrinsics.checkNotNullParameter(list, "tracePoints");
        Path path = new Path();
        // An empty list gives an empty path, one point gives only a moveTo, and two points give
        // one straight line.
        if (list.isEmpty())
        {
            return path;
        }
        TracePointData tracePointData = list.get(0);
        path.moveTo(tracePointData.toScreenX(scale), tracePointData.toScreenY(scale));
        if (list.size() < 3)
        {
            if (list.size() == 2)
            {
                TracePointData tracePointData1 = list.get(1);
                path.lineTo(tracePointData1.toScreenX(scale), tracePointData1.toScreenY(scale));
            }
            return path;
        }
        // Each pass takes three points A, B and C and draws from the current pen position to B and
        // on to the midpoint of B and C, so consecutive passes join at those midpoints.
        int index = 0;
        do
        {
            int nextIndex = index + 1;
            MapLine mapLine = new MapLine(list.get(index), list.get(nextIndex));
            MapLine mapLine1 = new MapLine(list.get(nextIndex), list.get(index + 2));
            double angle = mapLine.angleTo(mapLine1);
            // The length limit of 5 is in map units, before scaling, and the shortcut from A
            // straight to C must not hit a wall.
            if (angle >= (double)45F && angle < (double)90F && mapLine.getLength() <= 5F && mapLine1.getLength() <= 5F && !(new MapLine(mapLine.getStart(), mapLine1.getEnd())).intersectsWall(mapData))
            {
                TracePointData tracePointData3 = mapLine1.getStart();
                TracePointData tracePointData5 = mapLine1.getMidpoint();
                // Using B as the control point bends the corner instead of drawing it.
                path.quadTo(tracePointData3.toScreenX(scale), tracePointData3.toScreenY(scale), tracePointData5.toScreenX(scale), tracePointData5.toScreenY(scale));
            } else
            {
                TracePointData tracePointData2 = mapLine1.getStart();
                path.lineTo(tracePointData2.toScreenX(scale), tracePointData2.toScreenY(scale));
                TracePointData tracePointData4 = mapLine1.getMidpoint();
                path.lineTo(tracePointData4.toScreenX(scale), tracePointData4.toScreenY(scale));
            }
            // Once C is the last point, the path is finished with a line to C. With exactly three
            // points this happens on the first pass: moveTo A, then a curve or lines to the
            // midpoint of B and C, then a line to C.
            if (nextIndex + 2 >= list.size())
            {
                TracePointData tracePointData6 = mapLine1.getEnd();
                path.lineTo(tracePointData6.toScreenX(scale), tracePointData6.toScreenY(scale));
                return path;
            }
            index = nextIndex;
        } while (true);
    }

    // Replaces tight groups of four points with their average where no wall lies in between
    public static final List<TracePointData> smoothTrace(List<TracePointData> list, MapData mapData) {
        Intrinsics.checkNotNullParameter(list, "tracePoints");
        List<TracePointData> arraylist = new ArrayList<>();
        List<TracePointData> pendingBuffer = new ArrayList<>();
        // Short lists come back as a shallow copy that holds the same point objects.
        if (list.size() < 5) {
            return CollectionsKt.toMutableList(list);
        }
        // The first point is always kept, as a copy.
        arraylist.add(new TracePointData(list.get(0).getX(), list.get(0).getY(), list.get(0).getFrameNumber()));
        int size = list.size();
        int k = 1;
        while (true) {
            // The window starts with the pending averages, so each new average is smoothed again
            // together with the raw points that follow it.
            List<TracePointData> cluster = new ArrayList<>();
            if (!pendingBuffer.isEmpty()) {
                // Keeps at most three pending averages. One dropped here never reaches the output.
                if (pendingBuffer.size() >= 4) {
                    List<TracePointData> rest = new ArrayList<>();
                    rest.addAll(CollectionsKt.drop(pendingBuffer, 1));
                    pendingBuffer = rest;
                }
                cluster.addAll(pendingBuffer);
            }
            int j = k;
            // Fills the window from raw points starting at k until it holds four; j ends at the
            // first raw point not taken.
            do {
                cluster.add(new TracePointData(list.get(j).getX(), list.get(j).getY(), list.get(j).getFrameNumber()));
            } while (++j < size && cluster.size() < 4);
            // Near the end of the list, the short window is emitted as it stands, pending averages
            // included.
            if (cluster.size() < 4) {
                arraylist.addAll(cluster);
                return arraylist;
            }
            if (isClusterTight(2F, cluster)) {
                float sumX = 0F;
                float sumY = 0F;
                for (TracePointData point : cluster) {
                    sumX += point.getX();
                    sumY += point.getY();
                }
                // Averages all four points and takes the frame number of the last one. For example
                // (10.2,5.1), (10.9,5.8), (11.5,5.3) and (11.1,5.9) give (10.925, 5.525).
                TracePointData mapCoordinate = new TracePointData(sumX, sumY, 0);
                TracePointData trace = new TracePointData(mapCoordinate.getX() / cluster.size(), mapCoordinate.getY() / cluster.size(), ((TracePointData) CollectionsKt.last(cluster)).getFrameNumber());
                TracePointData lastPoint = (TracePointData) CollectionsKt.lastOrNull(arraylist);
                // Both the step from the last emitted point and the step on to the next raw point
                // must be free of walls; at the end of the list only the first check applies.
                if ((lastPoint == null || !new MapLine(lastPoint, trace).intersectsWall(mapData))
                        && (j >= size || !new MapLine(trace, list.get(j)).intersectsWall(mapData))) {
                    pendingBuffer.add(new TracePointData(trace.getX(), trace.getY(), trace.getFrameNumber()));
                    if (j >= size) {
                        arraylist.addAll(pendingBuffer);
                        return arraylist;
                    }
                    // The raw points consumed are skipped. The average stays pending, so the next
                    // window slides over it.
                    k = j;
                    continue;
                }
            }
            // When the window is not tight or a wall is in the way, the oldest pending average is
            // emitted and the window is rebuilt from the same k.
            TracePointData p = (TracePointData) CollectionsKt.firstOrNull(pendingBuffer);
            if (p != null) {
                arraylist.add(p);
                List<TracePointData> rest = new ArrayList<>();
                rest.addAll(CollectionsKt.drop(pendingBuffer, 1));
                pendingBuffer = rest;
                continue;
            }
            // With nothing pending, the raw point is emitted as the original object and the window
            // advances by one.
            arraylist.add(list.get(k));
            if (++k >= size) break;
        }
        return arraylist;
    }

    /**
     * Floors every coordinate and requires the span on both axes to be below the threshold; with
     * 2, floored points (10,5), (10,5), (11,5) and (11,5) span 1 and 0 and pass. A right-angle
     * zigzag is still rejected.
     */
    private static final boolean isClusterTight(float threshold, List<TracePointData> list) {
        List<TracePointData> arraylist = new ArrayList<>();
        for (TracePointData point : list) {
            arraylist.add(new TracePointData((float) Math.floor(point.getX()), (float) Math.floor(point.getY()), 0));
        }
        float maxX = 0F;
        float maxY = 0F;
        float minX = Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        for (TracePointData next : arraylist) {
            if (next.getX() < minX) {
                minX = next.getX();
            }
            if (next.getX() > maxX) {
                maxX = next.getX();
            }
            if (next.getY() < minY) {
                minY = next.getY();
            }
            if (next.getY() > maxY) {
                maxY = next.getY();
            }
        }
        if (!(Math.abs(maxX - minX) >= threshold) && !(Math.abs(maxY - minY) >= threshold)) {
            return !isRightAngleQuad(arraylist);
        }
        return false;
    }

    /**
     * True only for exactly four points with no equal neighbours whose two turns both lie strictly
     * between 89 and 91.
     */
    private static final boolean isRightAngleQuad(List<TracePointData> list) {
        if (!(list.size() == 4)) return false;
        if (!Intrinsics.areEqual(list.get(0), list.get(1)) && !Intrinsics.areEqual(list.get(1), list.get(2)) && !Intrinsics.areEqual(list.get(2), list.get(3))) {
            MapLine mapLine1 = new MapLine(new TracePointData(list.get(0).getX(), list.get(0).getY(), 0), new TracePointData(list.get(1).getX(), list.get(1).getY(), 0));
            MapLine mapLine2 = new MapLine(new TracePointData(list.get(1).getX(), list.get(1).getY(), 0), new TracePointData(list.get(2).getX(), list.get(2).getY(), 0));
            MapLine mapLine3 = new MapLine(new TracePointData(list.get(2).getX(), list.get(2).getY(), 0), new TracePointData(list.get(3).getX(), list.get(3).getY(), 0));
            double d_25 = mapLine1.angleTo(mapLine2);
            double d_26 = mapLine2.angleTo(mapLine3);
            if (d_25 > 89D && d_25 < 91D && d_26 > 89D && d_26 < 91D) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the first element and drops each element equal to the one before it.
     */
    public static final List<TracePointData> removeConsecutiveDuplicates(List<TracePointData> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        List<TracePointData> arraylist = new ArrayList<>();
        if (list.isEmpty()) {
            return arraylist;
        }
        Iterator<TracePointData> iterator = list.iterator();
        if (iterator.hasNext()) {
            TracePointData previous = iterator.next();
            for (int k = 1; iterator.hasNext(); k++) {
                if ((k < 0)) CollectionsKt.throwIndexOverflow();
                TracePointData current = iterator.next();
                // The first element is added on the first comparison. For example, [A, A, B, B, A]
                // becomes [A, B, A].
                if (k == 1) {
                    arraylist.add(previous);
                }
                if (!Intrinsics.areEqual(previous, current)) {
                    arraylist.add(current);
                }
                previous = current;
            }
            // A single-element list never enters the loop, so its element is added here.
            if (arraylist.isEmpty()) {
                arraylist.add(previous);
            }
            return arraylist;
        }
        throw new UnsupportedOperationException("Empty collection can't be reduced.");
    }

    // Replaces runs followed by a WallTracker with their two endpoints where no wall lies between them
    public static final List<TracePointData> reduceTrace(List<TracePointData> list, MapData mapData) {
        Intrinsics.checkNotNullParameter(list, "tracePoints");
        List<TracePointData> list1 = new ArrayList<>();
        // Ref.IntRef lets copyPointRange read the current indices. startIndex marks the first
        // point not yet emitted; nextIndices marks the point offered to the tracker.
        Ref.IntRef startIndex = new Ref.IntRef();
        startIndex.element = 1;
        Ref.IntRef nextIndices = new Ref.IntRef();
        nextIndices.element = 1;
        // Lists with fewer than six points come back as a shallow copy.
        if (list.size() < 6) return CollectionsKt.toMutableList(list);
        list1.add(list.get(0));
        int size = list.size();
        WallTracker wallTracker = null;
        do {
            int from;
            if (wallTracker != null) {
                // A rejection ends the run. Its endpoints are emitted if the tracker is valid and
                // the line between them is free of walls; otherwise the raw points from startIndex
                // up to, but excluding, the rejected point are copied.
                if (!wallTracker.tryAdd(list.get(nextIndices.element))) {
                    Pair endpoints = wallTracker.getEndpoints();
                    if (wallTracker.isValid() && endpoints != null && !(new MapLine((TracePointData) endpoints.getFirst(), (TracePointData) endpoints.getSecond())).intersectsWall(mapData)) {
                        list1.add((TracePointData) endpoints.getFirst());
                        list1.add((TracePointData) endpoints.getSecond());
                        // If the run did not end on the rejected point, a new tracker starts from
                        // the second endpoint.
                        if (!Intrinsics.areEqual(endpoints.getSecond(), list.get(nextIndices.element))) {
                            wallTracker = new WallTracker((TracePointData) endpoints.getSecond(), 5);
                        } else {
                            wallTracker = null;
                        }
                    } else {
                        copyPointRange(startIndex, nextIndices, list1, list);
                        wallTracker = null;
                    }
                    // startIndex moves to the rejected point. continue in a do-while jumps
                    // straight to the loop test without advancing nextIndices, so the same point
                    // is offered to the new tracker, or becomes the start of a fresh one when none
                    // remains.
                    startIndex.element = nextIndices.element;
                    continue;
                }
                from = nextIndices.element;
            } else {
                wallTracker = new WallTracker(list.get(startIndex.element), 5);
                from = startIndex.element;
            }
            // After an accepted point or a fresh start, the next point is offered.
            nextIndices.element = from + 1;
        } while (nextIndices.element < size);
        // The open run at the end is closed the same way. nextIndices equals the list size here,
        // so the fallback copies every remaining point.
        if (wallTracker != null) {
            Pair finalEndpoints = wallTracker.getEndpoints();
            if (wallTracker.isValid() && finalEndpoints != null && !(new MapLine((TracePointData) finalEndpoints.getFirst(), (TracePointData) finalEndpoints.getSecond())).intersectsWall(mapData)) {
                list1.add((TracePointData) finalEndpoints.getFirst());
                list1.add((TracePointData) finalEndpoints.getSecond());
            } else {
                copyPointRange(startIndex, nextIndices, list1, list);
            }
        }
        return list1;
    }

    /**
     * Copies the half-open range from startIndex to endIndex; nothing is copied when the two are
     * equal.
     */
    private static final void copyPointRange(Ref.IntRef startIndex, Ref.IntRef endIndex, List<TracePointData> target, List<TracePointData> source) {
        for (int j = startIndex.element; j < endIndex.element; j++) {
            target.add(source.get(j));
        }
    }
}
