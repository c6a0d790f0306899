/*
 * Models a segment between two trace points. The constructor precomputes its length, midpoint,
 * axis direction, line equation and the integer grid cells it passes through. computeLineEquation
 * must run before computeCells, because the cells are sampled from the stored slope and intercept.
 * intersectsWall tests the cell list against a map update region, and angleTo compares segment
 * directions in degrees.
 */
package app.evvimex;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;

/**
 * 2点間の線分オブジェクト。
 */
public final class MapLine {

    /**
     * y切片(垂直線の場合はx座標)。
     */
    private Float yIntercept;

    /**
     * 線分の傾き(垂直線の場合はnull)。
     */
    private Float slope;

    /**
     * 始点 / 終点
     */
    private final TracePointData start;
    private final TracePointData end;

    /**
     * 始点と終点のxの変化量とyの変化量のうち、大きい方の値。
     */
    private final float lengthX;

    /**
     * 2点間の距離。
     */
    private final float length;

    /**
     * 2点が同じ座標かどうか。
     */
    private final boolean isPoint;

    /**
     * 線分の方向。
     */
    private MoveDirection direction;

    /**
     * 線分の中点。
     */
    private final TracePointData midpoint;

    /**
     * 線分が占有するセルのリスト。
     */
    private List<TracePointData> cells;

    /**
     * @param start 始点。
     * @param end 終点。
     */
    public MapLine(TracePointData start, TracePointData end) {
        this.start = start;
        this.end = end;
        // The larger of |dx| and |dy|; for (0,0)->(3,1) it is 3.
        lengthX = RangesKt.coerceAtLeast(Math.abs(end.getX() - start.getX()), Math.abs(end.getY() - start.getY()));
        // The Euclidean distance; for example, (0,0)->(3,4) gives 5.
        length = (float) Math.sqrt((float) Math.pow(end.getX() - start.getX(), 2.0)
                + (float) Math.pow(end.getY() - start.getY(), 2.0));
        isPoint = start.equals(end);
        direction = MoveDirection.NONE;
        // Each coordinate is the average of the two ends; the third argument is 0 here, as for
        // every point this class creates.
        midpoint = new TracePointData((start.getX() + end.getX()) / 2, (start.getY() + end.getY()) / 2, 0);
        cells = new ArrayList<>();

        // Only axis-aligned segments get a direction. Equal x maps to DOWN when y grows and UP
        // otherwise; equal y maps to RIGHT when x grows and LEFT otherwise. Diagonals and
        // zero-length segments stay NONE.
        if (!isPoint) {
            if (start.getX() == end.getX()) {
                direction = start.getY() < end.getY() ? MoveDirection.DOWN : MoveDirection.UP;
            } else if (start.getY() == end.getY()) {
                direction = start.getX() < end.getX() ? MoveDirection.RIGHT : MoveDirection.LEFT;
            } else {
                direction = MoveDirection.NONE;
            }
        } else {
            direction = MoveDirection.NONE;
        }
        // Order matters: computeCells reads the slope and yIntercept that computeLineEquation
        // sets.
        computeLineEquation();
        computeCells();
    }

    /**
     * 傾きとy切片を計算する。
     */
    private void computeLineEquation() {
        // Equal x values, including a zero-length segment, are stored as a vertical line: slope is
        // null and yIntercept holds the constant x.
        if (Math.abs(end.getX() - start.getX()) == 0f) {
            slope = null;  // 垂直線（x = 定数）
            yIntercept = start.getX();  // x = yIntercept の形
            return;
        }
        // Example: (0,0)->(3,1) gives a slope of 1/3 and an intercept of 0.
        Float computedSlope = (end.getY() - start.getY()) / (end.getX() - start.getX());
        slope = computedSlope;
        if (computedSlope != null) {
            yIntercept = start.getY() - computedSlope * start.getX();
        }
    }

    /**
     * 占有するセルを計算する。
     */
    private void computeCells() {
        Float yIntercept = this.yIntercept;
        if (yIntercept == null) {
            return;
        }
        float intercept = yIntercept;
        float minX = start.getX() < end.getX() ? start.getX() : end.getX();
        float maxX = start.getX() < end.getX() ? end.getX() : start.getX();
        float minY = start.getY() < end.getY() ? start.getY() : end.getY();
        float maxY = start.getY() < end.getY() ? end.getY() : start.getY();

        Float slope = this.slope;
        // A vertical line takes one cell per unit step in y at the fixed x. A zero-length segment
        // yields a single sample because minY equals maxY.
        if (slope == null) {
            // 垂直線
            float step = 1f;
            for (Float y : sampleRange(minY, maxY, step)) {
                cells.add(new TracePointData((int) intercept, (int) y.floatValue(), 0));
            }
        } else {
            // Steep lines (|slope| > 1) step along y and solve for x, while shallow ones step
            // along x, so consecutive samples differ by at most one cell on the other axis.
            if (Math.abs(slope) > 1.0F) {
                float step = 1f;
                for (Float y : sampleRange(minY, maxY, step)) {
                    float x = (y - intercept) / slope;
                    cells.add(new TracePointData((int) x, (int) y.floatValue(), 0));
                }
            } else {
                float step = 1f;
                // Example for (0,0)->(3,1): x = 0, 1, 2, 3 gives y = 0, 0.33, 0.67, 1. After the
                // int casts truncate toward zero, the cells are (0,0), (1,0), (2,0), (3,1).
                for (Float x : sampleRange(minX, maxX, step)) {
                    float y = x * slope + intercept;
                    cells.add(new TracePointData((int) x.floatValue(), (int) y, 0));
                }
            }
        }
        // Replaces the list with a mutable copy of the result of removeConsecutiveDuplicates
        // applied to the sampled cells.
        cells = CollectionsKt.toMutableList(TracePathKt.removeConsecutiveDuplicates(cells));
    }

    /**
     * start から end まで step 刻みの値を列挙する。
     */
    private static ArrayList<Float> sampleRange(float start, float end, float step) {
        // Starts at start and keeps adding step while the value is <= end. End is therefore
        // included only when it lies a whole number of steps away; for example, 0 to 2.5 gives 0,
        // 1, 2. A start above end gives an empty list.
        ArrayList<Float> result = new ArrayList<>();
        float current = start;
        while (current <= end) {
            result.add(current);
            current += step;
        }
        return result;
    }

    /**
     * 他の線分との角度を計算する。
     * 始点も含め大きさが0では算出できないため、0度にする。
     */
    public double angleTo(MapLine otherLine) {
        // Direction vectors are taken as doubles, so the products below are computed in double
        // precision.
        double v1x = (double) this.end.getX() - this.start.getX();
        double v1y = (double) this.end.getY() - this.start.getY();
        double v2x = (double) otherLine.end.getX() - otherLine.start.getX();
        double v2y = (double) otherLine.end.getY() - otherLine.start.getY();

        double product = (v1x * v1x + v1y * v1y) * (v2x * v2x + v2y * v2y);
        // The threshold also catches very short segments whose squared lengths multiply to under
        // 0.1; for example, lengths 0.5 and 0.5 give 0.0625.
        if (product < 0.1) {
            return 0.0;
        }

        double cosTheta = (v1x * v2x + v1y * v2y) / Math.sqrt(product);
        // Rounding can push the cosine slightly past ±1, where Math.acos would return NaN; such
        // cases report 0 degrees.
        if (Math.abs(cosTheta) > 1.0) {
            return 0.0;
        }

        // Converts radians to degrees in the range 0..180. For example, (1,0) against (0,1) gives
        // cos 0 and 90 degrees, and opposite directions give 180.
        return Math.acos(cosTheta) * 180 / Math.PI;
    }

    public MoveDirection getDirection() {
        return direction;
    }

    public TracePointData getEnd() {
        return end;
    }

    public TracePointData getMidpoint() {
        return midpoint;
    }

    public TracePointData getStart() {
        return start;
    }

    public float getLength() {
        return length;
    }

    /**
     * 線分が占有するセルのいずれかが壁セルかどうかを判定する。
     */
    public boolean intersectsWall(MapData updatedMap) {
        // A null map means no wall is found.
        if (updatedMap != null) {
            int updateX = updatedMap.getUpdateX();
            int updateY = updatedMap.getUpdateY();
            int width = updatedMap.getUpdateWidth();

            for (TracePointData cell : cells) {
                int column = (int) cell.getX() - updateX;
                // Cells are mapped into the row-major update region. For example, region origin
                // (10,20), width 5 and cell (12,22) give column 2 and index 2*5+2 = 12.
                int cellIndex = ((int) cell.getY() - updateY) * width + column;
                // A column outside the region width or an index outside the cell list counts as no wall.
                if (column >= 0 && column < width
                        && cellIndex >= 0 && cellIndex < updatedMap.getCellList().size()
                        && (updatedMap.getCellList().get(cellIndex) == CellType.WALL
                        || updatedMap.getCellList().get(cellIndex) == CellType.WALL2
                        || updatedMap.getCellList().get(cellIndex) == CellType.WALL_ADD)) {
                    return true;
                }
            }
        }
        return false;
    }
}
