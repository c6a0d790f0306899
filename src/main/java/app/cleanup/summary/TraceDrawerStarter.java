/*
 * Runnable posted by scheduleTraceDraw that replaces the fragment's trace drawer. It stops any
 * existing drawer and builds a new TraceDrawer from the stored map view, container and trace
 * points plus the session's areas and map data. It then registers the fragment as listener, sets
 * the adjuster size and starts the drawer. mapSession and mapScaleInfo are read when it runs, not
 * when it is posted, so both must be set by then.
 */
package app.cleanup.summary;

import android.widget.FrameLayout;

import com.zennolor.GRS830.activity.cleanuprecord.fragment.TraceDrawer;
import com.zennolor.GRS830.common.MapDataUtil;
import com.zennolor.GRS830.common.view.gestureview.ZoomableImageView;

import app.evvimex.MapData;

import java.util.List;

class TraceDrawerStarter implements Runnable {
    final MapPagerFragment fragment;
    final ZoomableImageView mapView;
    /**
     * Holds the container that scheduleTraceDraw passes as ruloContainer.
     */
    final FrameLayout progressLayout;
    final List tracePoints;
    /**
     * Map width and height, used here only to pick the cell scale again.
     */
    final int mapX;
    final int mapY;

    TraceDrawerStarter(MapPagerFragment fragment, ZoomableImageView mapView, FrameLayout progressLayout, List tracePoints, int mapX, int mapY) {
        this.fragment = fragment;
        this.mapView = mapView;
        this.progressLayout = progressLayout;
        this.tracePoints = tracePoints;
        this.mapX = mapX;
        this.mapY = mapY;
    }

    @Override
    public void run() {
        if (this.fragment.traceDrawer != null) {
            this.fragment.traceDrawer.stop();
        }
        this.fragment.traceDrawer = new TraceDrawer(
                this.mapView,
                this.progressLayout,
                this.tracePoints,
                this.fragment.mapSession.getAreas(),
                MapDataUtil.selectScale(this.mapX, this.mapY).scale,
                new MapData(this.fragment.mapSession.getMapData(), this.fragment.mapSession.getWidth(), this.fragment.mapSession.getHeight()));
        this.fragment.traceDrawer.setListener(this.fragment);
        this.fragment.traceDrawer.setAdjusterSize(this.fragment.mapScaleInfo.size);
        this.fragment.traceDrawer.start();
    }
}
