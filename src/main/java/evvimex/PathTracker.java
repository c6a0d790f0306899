/*
 * Feeds points through addPoint, which rejects those that break a straight path and otherwise
 * narrows the shared set of candidate directions and appends the point. hasMovedEnough and
 * getTrailSegment give a result only once exactly one direction remains, so they are useful after
 * enough points are added. The trail is snapped to one axis-aligned line whose offset comes from
 * the origin or from the first slightly deviating coordinate recorded during addPoint. A larger y
 * counts as DOWN.
 */
package evvimex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;

/**
 * Collects points moving away from an origin and narrows down the single
 * straight direction they follow.
 */
public final class PathTracker {
    /**
     * First x of a point that differs from the origin's x by no more than the tolerance; set once
     * and kept even if that point is then rejected.
     */
    private Float deviatedX;
    /**
     * Same as deviatedX for the y axis.
     */
    private Float deviatedY;
    private final TracePointData origin;
    private final int minDistance;
    /**
     * Starts with the origin; accepted points are appended in order, so the last entry is the
     * latest accepted point.
     */
    private List<TracePointData> points;
    private final float tolerance;
    /**
     * Candidate directions, narrowed only when a point is accepted; insertion order makes
     * iterator().next() the first remaining one.
     */
    private Set<Direction> directions;

    public PathTracker(TracePointData origin, int minDistance) {
        this.origin = origin;
        this.minDistance = minDistance;
        points = new ArrayList<>();
        tolerance = 1.0F;
        directions = new LinkedHashSet<>(Arrays.asList(Direction.UP, Direction.RIGHT, Direction.LEFT, Direction.DOWN));
        points.add(origin);
    }

    // Returns candidate unless alternative is given and lies closer to target.
    private final float closest(float target, float candidate, Float alternative) {
        if (alternative != null) {
            float floatValue = alternative.floatValue();
            // A tie keeps candidate.
            if (!(Math.abs(target - candidate) <= Math.abs(target - floatValue))) {
                candidate = floatValue;
            }
        }
        return candidate;
    }

    // Directions in which "to" lies as seen from "from".
    private final Set<Direction> directionsBetween(TracePointData from, TracePointData to) {
        // An axis with zero difference adds nothing, so equal coordinates give an empty set and at
        // most two directions are returned.
        float dx = from.getX() - to.getX();
        float dy = from.getY() - to.getY();
        Set<Direction> set = new LinkedHashSet<>();
        Direction horizontal;
        if (dx < 0.0F) {
            horizontal = Direction.RIGHT;
            set.add(horizontal);
        } else if (dx > 0.0F) {
            horizontal = Direction.LEFT;
            set.add(horizontal);
        }
        Direction vertical;
        if (dy < 0.0F) {
            vertical = Direction.DOWN;
        } else {
            if (!(dy > 0.0F)) {
                return set;
            }
            vertical = Direction.UP;
        }
        set.add(vertical);
        return set;
    }

    public final boolean addPoint(TracePointData pos) {
        if (pos.equals(origin)) {
            return false;
        }
        // With two or more points, a right-angle turn between the last segment and the new one
        // rejects the point.
        if (points.size() > 1) {
            int lastIndex = points.size() - 1;
            if (new Segment(points.get(lastIndex - 1), points.get(lastIndex)).getDirection()
                    .isPerpendicularTo(new Segment(points.get(lastIndex), pos).getDirection())) {
                return false;
            }
        }
        float dx = origin.getX() - pos.getX();
        float dy = origin.getY() - pos.getY();
        // Works on a copy, so a rejected point leaves the candidate set untouched.
        Set<Direction> remaining = new LinkedHashSet<>(this.directions);
        Direction horizontal;
        // A point right of the origin rules out LEFT; left of it rules out RIGHT.
        if (dx < 0.0F) {
            horizontal = Direction.LEFT;
            remaining.remove(horizontal);
        } else if (dx > 0.0F) {
            horizontal = Direction.RIGHT;
            remaining.remove(horizontal);
        }
        // Moving more than the tolerance sideways rules out vertical travel. Example: origin
        // (10,10) and point (15,10.5) give dx -5, removing LEFT, UP and DOWN; dy -0.5 removes UP
        // but stays within tolerance, so deviatedY becomes 10.5 and only RIGHT remains.
        if (Math.abs(dx) > tolerance) {
            remaining.remove(Direction.UP);
            remaining.remove(Direction.DOWN);
        } else if (pos.getX() != origin.getX() && this.deviatedX == null) {
            this.deviatedX = pos.getX();
        }
        Direction vertical;
        // A point below the origin (larger y) rules out UP; above it rules out DOWN.
        if (dy < 0.0F) {
            vertical = Direction.UP;
            remaining.remove(vertical);
        } else if (dy > 0.0F) {
            vertical = Direction.DOWN;
            remaining.remove(vertical);
        }
        if (Math.abs(dy) > tolerance) {
            remaining.remove(Direction.LEFT);
            remaining.remove(Direction.RIGHT);
        } else if (pos.getY() != origin.getY() && this.deviatedY == null) {
            this.deviatedY = pos.getY();
        }
        Direction only = remaining.isEmpty() ? null : remaining.iterator().next();
        if (remaining.isEmpty()) {
            return false;
        }
        // With one direction left, the point is rejected if the step from the last point heads
        // opposite that direction, or, when a deviation is recorded, if it falls outside the range
        // between the origin and that deviation on the cross axis. In the example, last is the
        // origin, the step goes RIGHT and DOWN, not LEFT, and y 10.5 lies within [10, 10.5], so
        // the point is kept.
        if (remaining.size() == 1 && only != null) {
            TracePointData last = points.isEmpty() ? null : points.get(points.size() - 1);
            if (last != null && directionsBetween(last, pos).contains(only.opposite())) {
                return false;
            }
            Float y = this.deviatedY;
            Float x = this.deviatedX;
            if (only != Direction.RIGHT && only != Direction.LEFT || y == null) {
                if ((only == Direction.UP || only == Direction.DOWN) && x != null) {
                    float min;
                    float max;
                    if (x < origin.getX()) {
                        min = x;
                        max = origin.getX();
                    } else {
                        min = origin.getX();
                        max = x;
                    }
                    if (pos.getX() < min || pos.getX() > max) {
                        return false;
                    }
                }
            } else {
                float min;
                float max;
                if (y < origin.getY()) {
                    min = y;
                    max = origin.getY();
                } else {
                    min = origin.getY();
                    max = y;
                }
                if (pos.getY() < min || pos.getY() > max) {
                    return false;
                }
            }
        } else if (remaining.size() == 2) {
            // Two opposite survivors leave the axis unknown, so the point is rejected; three or
            // four survivors are accepted without these checks.
            if (remaining.contains(Direction.UP) && remaining.contains(Direction.DOWN)) {
                return false;
            }
            if (remaining.contains(Direction.LEFT) && remaining.contains(Direction.RIGHT)) {
                return false;
            }
        }
        points.add(pos);
        this.directions = remaining;
        return true;
    }

    /**
     * True only when one direction remains and the last point is at least minDistance from the
     * origin along that axis; e.g. RIGHT with origin x 10, last x 40 and minDistance 25 gives 30 ≥
     * 25.
     */
    public final boolean hasMovedEnough() {
        int size = directions.size();
        boolean reached = false;
        if (size != 1) {
            return false;
        }
        Direction direction = directions.isEmpty() ? null : directions.iterator().next();
        TracePointData last = points.isEmpty() ? null : points.get(points.size() - 1);
        if (direction != null && last != null) {
            switch (direction) {
                case UP:
                case DOWN:
                    if (Math.abs(origin.getY() - last.getY()) >= minDistance) {
                        break;
                    }
                    return reached;
                case LEFT:
                case RIGHT:
                    if (Math.abs(origin.getX() - last.getX()) >= minDistance) {
                        break;
                    }
                    return reached;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            reached = true;
        }
        return reached;
    }

    /**
     * Returns null until there are two points and one direction; otherwise a segment from the
     * origin to the last point along one fixed cross-axis coordinate.
     */
    public final Pair<TracePointData, TracePointData> getTrailSegment() {
        if (points.size() >= 2 && directions.size() == 1) {
            TracePointData last = points.isEmpty() ? null : points.get(points.size() - 1);
            Direction direction = directions.isEmpty() ? null : directions.iterator().next();
            if (last != null && direction != null) {
                float sum = 0.0F;
                TracePointData start;
                TracePointData end;
                switch (direction) {
                    case UP:
                    case DOWN:
                        {
                            for (TracePointData point : points) {
                                sum += point.getX();
                            }
                            // Uses the origin's x unless deviatedX is nearer the mean x of all
                            // points. Example: x values 10, 10.4, 10.6 average 10.33; with
                            // deviatedX 10.4 the gaps are 0.33 and 0.07, so x is 10.4.
                            float x = closest(sum / points.size(), origin.getX(), this.deviatedX);
                            start = new TracePointData(x, origin.getY(), origin.getFrameNumber());
                            end = new TracePointData(x, last.getY(), last.getFrameNumber());
                            break;
                        }
                    case LEFT:
                    case RIGHT:
                        {
                            for (TracePointData point : points) {
                                sum += point.getY();
                            }
                            // Same choice on the y axis for horizontal travel.
                            float y = closest(sum / points.size(), origin.getY(), deviatedY);
                            start = new TracePointData(origin.getX(), y, origin.getFrameNumber());
                            end = new TracePointData(last.getX(), y, last.getFrameNumber());
                            break;
                        }
                    default:
                        throw new NoWhenBranchMatchedException();
                }
                return new Pair<>(start, end);
            }
        }
        return null;
    }
}
