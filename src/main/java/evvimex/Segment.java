/*
 * Models a straight stroke between two trace points and precomputes its span, Euclidean length,
 * axis direction, midpoint, line equation and the integer grid cells it passes through. The
 * constructor must run computeLine before computeCells, because the cell sampling reads the slope
 * and yIntercept that computeLine stores. The sampled cells in points are what hitsWall checks
 * against a map's wall cells. angleTo compares the direction vectors of two segments.
 */
package evvimex;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class Segment {

    private final TracePointData start;
    private final TracePointData end;
    private final float span;
    private final float length;
    private final boolean isPoint;
    private MoveDirection direction;
    private final TracePointData midpoint;
    private Float slope;
    private Float yIntercept;
    private List<TracePointData> points;

    public Segment(TracePointData start, TracePointData end) {
        Intrinsics.checkNotNullParameter(start, "start");
        Intrinsics.checkNotNullParameter(end, "end");
        this.start = start;
        this.end = end;
        // span is the larger of the absolute x and y differences, so (0,0) to (3,5) gives 5.
        this.span = kotlin.ranges.RangesKt.coerceAtLeast(
                Math.abs(this.end.getX() - this.start.getX()),
                Math.abs(this.end.getY() - this.start.getY())
        );
        // Euclidean distance between the endpoints, so (0,0) to (3,4) gives 5.
        this.length = (float) Math.sqrt(
                (float) Math.pow(this.end.getX() - this.start.getX(), 2.0f) +
                        (float) Math.pow(this.end.getY() - this.start.getY(), 2.0f)
        );
        // isPoint relies on TracePointData's equality rather than a coordinate test.
        this.isPoint = Intrinsics.areEqual(this.start, this.end);
        this.direction = MoveDirection.NONE;
        this.midpoint = new TracePointData(
                (this.start.getX() + this.end.getX()) / 2.0f,
                (this.start.getY() + this.end.getY()) / 2.0f,
                0
        );
        this.points = new ArrayList<>();

        // Only exactly horizontal or vertical segments get a direction, so diagonals and single
        // points keep NONE. A larger end y counts as DOWN and a larger end x counts as RIGHT.
        if (!this.isPoint) {
            if (this.start.getX() == this.end.getX()) {
                this.direction = this.start.getY() < this.end.getY()
                        ? MoveDirection.DOWN
                        : MoveDirection.UP;
            } else if (this.start.getY() == this.end.getY()) {
                this.direction = this.start.getX() < this.end.getX()
                        ? MoveDirection.RIGHT
                        : MoveDirection.LEFT;
            }
        }

        // Order matters because computeCells reads the slope and yIntercept that computeLine sets.
        this.computeLine();
        this.computeCells();
    }

    // For a vertical line the slope is null and yIntercept holds the line's x
    private void computeLine() {
        // Example: (0,0) to (4,2) gives slope 0.5 and yIntercept 0, while (3,1) to (3,9) gives a
        // null slope and yIntercept 3.
        if (Math.abs(this.end.getX() - this.start.getX()) == 0.0F) {
            this.slope = null;
            this.yIntercept = this.start.getX();
        } else {
            Float n = (this.end.getY() - this.start.getY()) / (this.end.getX() - this.start.getX());
            this.slope = n;
            if (n != null) {
                this.yIntercept = this.start.getY() - n * this.start.getX();
            }
        }
    }

    /**
     * Samples one cell per unit along the steeper axis so the cells leave no gaps. Example: (0,0)
     * to (2,6) has slope 3, so y runs 0 to 6 and x = y/3 truncates to 0,0,0,1,1,1,2.
     */
    private void computeCells() {
        if (this.yIntercept == null)
            return;
        // Sorting each pair of bounds lets range run upward whichever way the segment points.
        float x1 = (this.start.getX() < this.end.getX()) ? this.start.getX() : this.end.getX();
        float x2 = (this.start.getX() < this.end.getX()) ? this.end.getX() : this.start.getX();
        float y1 = (this.start.getY() < this.end.getY()) ? this.start.getY() : this.end.getY();
        float y2 = (this.start.getY() < this.end.getY()) ? this.end.getY() : this.start.getY();
        if (this.slope != null) {
            float slopeValue = this.slope;
            if (Math.abs(slopeValue) > 1.0f) {
                for (float ySample : range(y1, y2, 1.0f)) {
                    float xSample = (ySample - this.yIntercept) / slopeValue;
                    // The int cast truncates toward zero, which snaps each sample to a cell.
                    points.add(new TracePointData((int) xSample, (int) ySample, 0));
                }
            } else {
                for (float xSample : range(x1, x2, 1.0f)) {
                    float ySample = xSample * slopeValue + this.yIntercept;
                    points.add(new TracePointData((int) xSample, (int) ySample, 0));
                }
            }
        } else {
            // For a vertical line the x of every cell is the stored yIntercept, which holds the
            // line's x.
            for (float ySample : range(y1, y2, 1.0f)) {
                points.add(new TracePointData((int) this.yIntercept.floatValue(), (int) ySample, 0));
            }
        }
        // The sampled list goes through TracePathUtils.removeDuplicates and is copied into a new
        // mutable list that replaces points.
        this.points = kotlin.collections.CollectionsKt.toMutableList(TracePathUtils.removeDuplicates(this.points));
    }

    /**
     * Both ends are inclusive and the list is empty when start exceeds end, so range(2,4,1) yields
     * 2, 3, 4.
     */
    private static final ArrayList<Float> range(float start, float end, float step) {
        ArrayList<Float> list = new ArrayList<>();
        float value = start;
        while (value <= end) {
            list.add(value);
            value += step;
        }
        return list;
    }

    /**
     * Returns the unsigned angle in degrees, from 0 to 180, between the two direction vectors.
     * (1,0) against (0,1) gives 90, and opposite directions give 180.
     */
    public final double angleTo(Segment otherLine) {
        Intrinsics.checkNotNullParameter(otherLine, "otherLine");
        double v1x = (double) this.end.getX() - this.start.getX();
        double v1y = (double) this.end.getY() - this.start.getY();
        double v2x = (double) otherLine.end.getX() - otherLine.start.getX();
        double v2y = (double) otherLine.end.getY() - otherLine.start.getY();

        double lenV1Squared = v1x * v1x + v1y * v1y;
        double lenV2Squared = v2x * v2x + v2y * v2y;

        // A product of squared lengths below 0.1 means a vector has almost no length, so 0 is
        // returned instead of dividing by nearly zero.
        if (lenV1Squared * lenV2Squared < 0.1) {
            return 0.0;
        }

        double dotProduct = v1x * v2x + v1y * v2y;
        double cosTheta = dotProduct / Math.sqrt(lenV1Squared * lenV2Squared);

        // Rounding can push the cosine just past ±1, where acos would return NaN, so 0 is returned
        // instead.
        if (Math.abs(cosTheta) > 1.0) {
            return 0.0;
        }

        return Math.acos(cosTheta) * 180 / Math.PI;
    }

    public final MoveDirection getDirection() {
        return this.direction;
    }

    public final TracePointData getEnd() {
        return this.end;
    }

    public final TracePointData getMidpoint() {
        return this.midpoint;
    }

    public final TracePointData getStart() {
        return this.start;
    }

    public final float getLength() {
        return this.length;
    }

    /**
     * Returns false for a null map. Otherwise it returns true at the first sampled cell that lands
     * inside the update region on a WALL, WALL2 or WALL_ADD cell.
     */
    public final boolean hitsWall(MapData mapData) {
        if (mapData == null)
            return false;
        int updateX = mapData.getUpdateX();
        int updateY = mapData.getUpdateY();
        int updateWidth = mapData.getUpdateWidth();
        for (TracePointData tracePointData : this.points) {
            // Cell coordinates are truncated to ints before they are translated into the update
            // region.
            int ux = (int) tracePointData.getX();
            int uy = (int) tracePointData.getY();
            int rx = ux - updateX;
            int ry = uy - updateY;
            // Row-major index: cell (12,7) with origin (10,5) and width 20 gives 2 + 2*20 = 42.
            // Columns outside the region width and indices outside the cell list are ignored.
            int tx = rx + ry * updateWidth;
            if (rx >= 0 && rx < updateWidth && tx >= 0 && tx < mapData.getCellList().size() &&
                    (mapData.getCellList().get(tx) == CellType.WALL
                            || mapData.getCellList().get(tx) == CellType.WALL2
                            || mapData.getCellList().get(tx) == CellType.WALL_ADD)) {
                return true;
            }
        }
        return false;
    }
}
