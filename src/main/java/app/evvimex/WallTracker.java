/*
 * Grows a path of traced points from a fixed origin and decides whether it forms one straight,
 * axis-aligned wall run. Each tryAdd narrows the set of directions still possible from the new
 * point's offset to the origin. It accepts the point only if that set stays consistent, and on the
 * way it remembers the first small off-axis x or y as fixedX or fixedY. isValid then checks that
 * one direction is left and the path spans at least minLength. getEndpoints turns the path into a
 * two-point segment. Both read only the state that tryAdd builds.
 */
package app.evvimex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * 直線部分を探すトラッカー
 *
 */
public final class WallTracker {
    private final TracePointData origin;
    private final int minLength;
    /**
     * Accepted points in order, always starting with origin, so lastOrNull on it never yields
     * null.
     */
    private List<TracePointData> path;
    /**
     * Largest offset across a direction's axis that still leaves that direction possible.
     */
    private final float tolerance;
    /**
     * First x within tolerance of the origin's x but not equal to it; it is set once and never
     * cleared.
     */
    private Float fixedX;
    private Float fixedY;
    /**
     * Directions still consistent with every accepted point. The set can only shrink, because each
     * accepted set is a copy of it minus removals.
     */
    private Set<Direction> directions;

    public WallTracker(TracePointData origin, int minLength) {
        Intrinsics.checkNotNullParameter(origin, "origin");
        this.origin = origin;
        this.minLength = minLength;
        this.path = new ArrayList<>();
        this.tolerance = 1.0F;
        this.directions = SetsKt.setOf(new Direction[]{Direction.UP, Direction.RIGHT, Direction.LEFT, Direction.DOWN});
        this.path.add(this.origin);
    }

    /**
     * Returns back when fixed is null or when back is at least as close to front as fixed is. For
     * example, front 10.4, back 10 and fixed 10.6 give 10.6, since 0.2 < 0.4.
     */
    private final float nearestValue(float front, float back, Float fixed) {
        return fixed != null?(Math.abs(front - back) <= Math.abs(front - ((Number)fixed).floatValue())?back:fixed):back;
    }

    /**
     * With y growing downward, a to point at larger x adds RIGHT and at larger y adds DOWN, so the
     * set has up to two entries; identical coordinates give an empty set.
     */
    private final Set<Direction> directionsBetween(TracePointData from, TracePointData to) {
        float diffX = from.getX() - to.getX();
        float diffY = from.getY() - to.getY();
        LinkedHashSet horizontal = new LinkedHashSet<>();
        if(diffX < 0.0F) {
            horizontal.add(Direction.RIGHT);
        } else if(diffX > 0.0F) {
            horizontal.add(Direction.LEFT);
        }

        if(diffY < 0.0f) {
            horizontal.add(Direction.DOWN);
        } else if(diffY > 0.0f) {
            horizontal.add(Direction.UP);
        }

        return horizontal;
    }

    public final boolean tryAdd(TracePointData pos) {
        Intrinsics.checkNotNullParameter(pos, "pos");
        if(Intrinsics.areEqual(pos, this.origin)) {
            return false;
        } else {
            // With two or more points, pos is refused when MapLine reports its step as
            // perpendicular to the previous segment.
            if(this.path.size() > 1) {
                int horizontal = this.path.size() - 1;
                MapLine vertical = new MapLine((TracePointData)this.path.get(horizontal - 1), (TracePointData)this.path.get(horizontal));
                MapLine diffX = new MapLine((TracePointData)this.path.get(horizontal), pos);
                if(((MoveDirection)vertical.getDirection()).isPerpendicularTo(diffX.getDirection())) {
                    return false;
                }
            }

            float deltaX = this.origin.getX() - pos.getX();
            float deltaY = this.origin.getY() - pos.getY();
            Set<Direction> remaining;
            // Works on a copy, so a refused point leaves directions unchanged.
            remaining = CollectionsKt.toMutableSet(this.directions);

            // A point to the right of the origin (deltaX < 0) rules out LEFT, and a point to the
            // left rules out RIGHT.
            if(deltaX < 0.0F) {
                remaining.remove(Direction.LEFT);
            } else if(deltaX > 0.0F) {
                remaining.remove(Direction.RIGHT);
            }

            // More than tolerance sideways rules out a vertical run. Within tolerance, the first x
            // that differs from the origin's becomes fixedX. This happens before the checks below,
            // so fixedX stays set even if the call returns false.
            if(Math.abs(deltaX) > this.tolerance) {
                remaining.remove(Direction.UP);
                remaining.remove(Direction.DOWN);
            } else if(!(pos.getX() == origin.getX()) && this.fixedX == null) {
                this.fixedX = Float.valueOf(pos.getX());
            }

            if(deltaY < 0.0F) {
                remaining.remove(Direction.UP);
            } else if(deltaY > 0.0F) {
                remaining.remove(Direction.DOWN);
            }

            // The same rule on y: beyond tolerance no horizontal run is possible, otherwise the
            // first differing y becomes fixedY.
            if(Math.abs(deltaY) > this.tolerance) {
                remaining.remove(Direction.LEFT);
                remaining.remove(Direction.RIGHT);
            } else if(!(pos.getY() == this.origin.getY()) && this.fixedY == null) {
                this.fixedY = Float.valueOf(pos.getY());
            }

            Direction candidate = (Direction) CollectionsKt.firstOrNull(remaining);
            if(remaining.isEmpty()) {
                return false;
            } else {
                // With one direction left, the point must not step back from the last accepted
                // point. It must also stay inside the band between the origin and the recorded
                // fixed coordinate across that direction.
                if(remaining.size() == 1 && candidate != null) {
                    TracePointData lastPoint = (TracePointData) CollectionsKt.lastOrNull(this.path);
                    // 直前の点から見て逆方向へ戻る点は受け付けない
                    if(lastPoint != null && directionsBetween(lastPoint, pos).contains(((Direction)candidate).opposite())) {
                        return false;
                    }

                    Float currentFixedY = this.fixedY;
                    Float currentFixedX = this.fixedX;
                    float low;
                    float y;
                    // Example: origin y 10, fixedY 10.5 and candidate RIGHT need pos.y in [10,
                    // 10.5], so y 10.7 is refused although it is within tolerance.
                    if(candidate != Direction.RIGHT && candidate != Direction.LEFT || currentFixedY == null) {
                        if((candidate == Direction.UP || candidate == Direction.DOWN) && currentFixedX != null) {
                            if(currentFixedX < this.origin.getX()) {
                                low = currentFixedX;
                                y = this.origin.getX();
                            } else {
                                low = this.origin.getX();
                                y = currentFixedX;
                            }

                            if(pos.getX() < low || pos.getX() > y) {
                                return false;
                            }
                        }
                    } else {
                        if(currentFixedY < this.origin.getY()) {
                            low = currentFixedY;
                            y = this.origin.getY();
                        } else {
                            low = this.origin.getY();
                            y = currentFixedY;
                        }

                        if(pos.getY() < low || pos.getY() > y) {
                            return false;
                        }
                    }
                } else if(remaining.size() == 2) {
                    if(remaining.contains(Direction.UP) && remaining.contains(Direction.DOWN)) {
                        return false;
                    }

                    if(remaining.contains(Direction.LEFT) && remaining.contains(Direction.RIGHT)) {
                        return false;
                    }
                }

                // Three or four remaining directions pass without further checks; acceptance
                // commits both the point and the narrowed set together.
                this.path.add(pos);
                this.directions = remaining;
                return true;
            }
        }
    }

    /**
     * Example: direction DOWN with origin y 10, last y 16 and minLength 5 is valid, since 6 >= 5.
     */
    public final boolean isValid() {
        if(this.directions.size() != 1) {
            return false;
        } else {
            Direction dir = (Direction) CollectionsKt.firstOrNull(this.directions);
            TracePointData last = (TracePointData) CollectionsKt.lastOrNull(this.path);
            boolean longEnough = false;
            if(dir != null && last != null) {
                switch(dir) {
                case UP:
                case DOWN:
                    longEnough = Math.abs(this.origin.getY() - last.getY()) >= this.minLength;
                    break;
                case LEFT:
                case RIGHT:
                    longEnough = Math.abs(this.origin.getX() - last.getX()) >= this.minLength;
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
                }
            }

            return longEnough;
        }
    }

    /**
     * Returns null unless the path holds at least two points and exactly one direction. The
     * cross-axis coordinate comes from nearestValue over the mean of all path points, origin
     * included, so it snaps to the origin's value or to fixedX or fixedY. begin keeps the origin's
     * along-axis value and frame, and end keeps those of the last point.
     */
    public final Pair<TracePointData, TracePointData> getEndpoints() {
        if(this.path.size() >= 2 && this.directions.size() == 1) {
            TracePointData last = (TracePointData) CollectionsKt.lastOrNull(this.path);
            Direction dir = (Direction) CollectionsKt.firstOrNull(this.directions);
            if(last != null && dir != null) {
                TracePointData begin;
                TracePointData end;
                float sum;
                float lineValue;
                sum = 0.0F;
                Iterator iterator;

                switch(dir) {
                case UP:
                case DOWN:
                    // Example for a vertical run: x values 10, 10.6 and 10.6 average about 10.4,
                    // which is closer to fixedX 10.6 than to 10, so both ends get x 10.6.
                    for(iterator = this.path.iterator(); iterator.hasNext(); sum += ((TracePointData)iterator.next()).getX()) {
                    }

                    lineValue = this.nearestValue(sum / (float)this.path.size(), this.origin.getX(), this.fixedX);
                    begin = new TracePointData(lineValue, this.origin.getY(), this.origin.getFrameNumber());
                    end = new TracePointData(lineValue, last.getY(), last.getFrameNumber());
                    break;
                case LEFT:
                case RIGHT:
                    for(iterator = this.path.iterator(); iterator.hasNext(); sum += ((TracePointData)iterator.next()).getY()) {
                    }

                    lineValue = this.nearestValue(sum / (float)this.path.size(), this.origin.getY(), this.fixedY);
                    begin = new TracePointData(this.origin.getX(), lineValue, this.origin.getFrameNumber());
                    end = new TracePointData(last.getX(), lineValue, last.getFrameNumber());
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
                }

                return new Pair(begin, end);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }
}
