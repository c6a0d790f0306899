package app.exception;

import android.graphics.Point;
import android.graphics.Rect;
import android.util.Base64;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.evvimex.TraceData;
import app.evvimex.TracePointData;
import app.map.data.AreaSlot;
import app.map.data.EventPoint;
import app.map.data.RuloMapData;

/**
 * A map or one area of it, decoded for drawing and editing: one cell byte per map cell, row by
 * row, with the charging stand, the event points and the trace of the run. The cells as received
 * stay in getMapData; the edited cells (the area mask) are kept apart in getMapBytes, which starts
 * as a copy of them. Kept in RuloState per area id, so every part is serializable.
 */
public class AreaModel implements Serializable {

    private final int width;
    private final int height;
    private final byte[] mapData;
    private byte[] mapBytes;
    private final PointCopy chargerPosition;
    private final List<Point> eventPoints = new ArrayList<>();
    private final List<AreaInfo> areas = new ArrayList<>();
    private final List<TracePointData> tracePoints = new ArrayList<>();
    private final boolean trace;
    private final boolean thinBorder;
    private final RectCopy bounds;

    private AreaModel(int width, int height, String encodedMap, String chargeStandCoordinate,
            boolean trace, boolean thinBorder) {
        this.width = width;
        this.height = height;
        this.mapData = Base64.decode(encodedMap, Base64.NO_WRAP);
        this.mapBytes = this.mapData.clone();
        Point charger = parseCoordinate(chargeStandCoordinate);
        this.chargerPosition = charger != null ? new PointCopy(charger) : null;
        this.trace = trace;
        this.thinBorder = thinBorder;
        this.bounds = new RectCopy(new Rect(0, 0, width, height));
    }

    /**
     * Builds the model of a whole map from its garbage map, sizes, charging stand, event points
     * and trajectory. No data, or data without a garbage map, gives null.
     */
    public static AreaModel fromMapData(RuloMapData data) {
        if (data == null || data.getGarbageMap() == null) {
            return null;
        }
        String trajectory = data.getTrajectory();
        boolean hasTrace = trajectory != null && !trajectory.isEmpty();
        AreaModel model = new AreaModel(data.getMapHorizontalSize(), data.getMapVerticalSize(),
                data.getGarbageMap(), data.getChargeStandCoordinate(), hasTrace,
                data.hasTopLeftCoordinate());
        if (data.getEventPoints() != null) {
            for (EventPoint eventPoint : data.getEventPoints()) {
                Point point = parseCoordinate(eventPoint.getCoordinate());
                if (point == null) {
                    continue;
                }
                model.eventPoints.add(new PointCopy(point));
                AreaInfo area = new AreaInfo();
                area.setAreaCode(eventPoint.getEventCode());
                area.setAreaName(eventPoint.getErrorSupportUrl());
                area.setCenter(new FloatPoint(point.x, point.y));
                area.setIndex(parseNumber(eventPoint.getFrameNo()));
                model.areas.add(area);
            }
        }
        if (hasTrace) {
            model.tracePoints.addAll(new TraceData(trajectory, 0).getPointList());
        }
        return model;
    }

    /**
     * Builds the model of one area from its edit map, sizes and charging stand. thinBorder is
     * whether the whole map has a top-left coordinate.
     */
    public static AreaModel fromAreaSlot(AreaSlot slot, boolean thinBorder) {
        return new AreaModel(slot.getMapHorizontalSize(), slot.getMapVerticalSize(),
                slot.getAreaEditMap(), slot.getChargeStandCoordinate(), false, thinBorder);
    }

    /**
     * Reads "x,y"; null or empty text gives null.
     */
    private static Point parseCoordinate(String coordinate) {
        if (coordinate == null || coordinate.isEmpty()) {
            return null;
        }
        String[] xy = coordinate.split(",", 2);
        return new Point(Integer.parseInt(xy[0].trim()), Integer.parseInt(xy[1].trim()));
    }

    private static int parseNumber(String number) {
        return number == null || number.isEmpty() ? 0 : Integer.parseInt(number.trim());
    }

    /**
     * The model itself holds the edit state (getMapBytes, setMaskData).
     */
    public AreaModel getEditData() {
        return this;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * The cells as received.
     */
    public byte[] getMapData() {
        return mapData;
    }

    /**
     * The edited cells.
     */
    public byte[] getMapBytes() {
        return mapBytes;
    }

    public void setMaskData(byte[] maskData) {
        this.mapBytes = maskData;
    }

    /**
     * The charging stand cell, or null when the data has none.
     */
    public Point getChargerPosition() {
        return chargerPosition;
    }

    public List<Point> getEventPoints() {
        return eventPoints;
    }

    /**
     * The event points with their code, support url, position and frame number.
     */
    public List<AreaInfo> getAreas() {
        return areas;
    }

    public List<TracePointData> getTracePoints() {
        return tracePoints;
    }

    public boolean hasTrace() {
        return trace;
    }

    public boolean isThinBorder() {
        return thinBorder;
    }

    /**
     * The map's cell rectangle, from (0, 0) to (width, height).
     */
    public Rect getBounds() {
        return bounds.toRect();
    }
}
