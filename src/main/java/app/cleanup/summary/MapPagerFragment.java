/*
 * One pager page showing a stored cleaning map. onCreateView picks the map sequence number for its
 * page index, then loadMapView either draws the fetched map bitmap or spins a progress image until
 * the data arrives. After drawing, TRACE mode posts a trace start on the main-thread handler, and
 * DUST mode adds event balloons. Each balloon keeps its map position in its tag and is re-placed
 * whenever the zoomable map reports a new image position or state. The visible flag gates the room
 * banner's delayed shrink animation and balloon showing. onDestroyView cancels pending work and
 * detaches the map's listeners.
 */
package app.cleanup.summary;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.cleanuprecord.CleanupRecordActivity;
import com.zennolor.GRS830.activity.cleanuprecord.fragment.TraceDrawer;
import com.zennolor.GRS830.common.CellScale;
import com.zennolor.GRS830.common.MapDataUtil;
import com.zennolor.GRS830.common.view.gestureview.ZoomableImageView;

import app.area.BaseFragment;
import app.display.OnSetImagePositionListener2;
import app.display.OnSizeChangedListener2;
import app.display.RotationCallback;
import app.exception.AreaInfo;
import app.exception.AreaModel;
import app.map.data.RuloMapData;
import app.evvimex.TracePointData;
import app.util.AppLogger;
import rulo.state.RuloState;

import java.util.List;

public class MapPagerFragment extends BaseFragment
        implements RotationCallback,
        OnSetImagePositionListener2,
        OnSizeChangedListener2,
        OnEventPointAddedListener {

    private static final String TAG = MapPagerFragment.class.getSimpleName();

    // List of map sequence numbers
    List<Integer> mapSeqNos = null;
    // Current map sequence number
    private int mapSeqNo;
    // Page index
    private int pageIndex;

    /**
     * Main-looper handler that runs both the delayed room animation and the posted trace start;
     * removeCallbacks on it withdraws either one before it runs.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Non-null once a room animation has been scheduled. It stays set after the task runs, so
     * scheduleRoomAnimation posts another only after cancelRoomAnimation clears it.
     */
    private RoomAnimationTask roomAnimationTask = null;

    // Fragment visibility
    boolean visible = false;
    // Current map session
    AreaModel mapSession = null;
    // Map scale information
    CellScale mapScaleInfo = null;

    // Parent of the event point views
    private FrameLayout eventPointContainer = null;

    /**
     * Created or replaced by TraceDrawerStarter when a posted trace start runs. It is stopped by
     * cancelTraceDraw, and its listener is cleared in onDestroyView.
     */
    TraceDrawer traceDrawer = null;

    /**
     * Set in onAttach by casting the context, so the host must be an AppCompatActivity or
     * attaching throws ClassCastException.
     */
    AppCompatActivity activity;

    /**
     * Shared RuloState instance from which map data is looked up by sequence number.
     */
    private RuloState mapRepository;
    /**
     * The TraceDrawerStarter last posted, kept so cancelTraceDraw can remove it if it has not run
     * yet.
     */
    private Runnable pendingTraceDraw;
    /**
     * The spinner rotation started while map data is not yet fetched.
     */
    private ObjectAnimator progressAnimator;

    /**
     * Zoom factor of the map image matrix, refreshed after each draw and on size change.
     * EventPointLayoutListener hands it to new balloons as their base scale.
     */
    float mapScale = 0;

    private void addEventPoint(EventBalloonLayout view) {
        eventPointContainer.addView(view);
    }

    /**
     * Clears every child's map-position tag and then removes all children. It needs
     * eventPointContainer set by onCreateView, because it is used here without a null check.
     */
    private void clearEventPoints() {
        for (int i = 0; i < eventPointContainer.getChildCount(); i++) {
            eventPointContainer.getChildAt(i).setTag(null);
        }
        eventPointContainer.removeAllViews();
    }

    /**
     * Lets a pending layout listener skip a balloon that was removed before its first layout.
     */
    final boolean hasEventPoint(EventBalloonLayout view) {
        return eventPointContainer.indexOfChild(view) >= 0;
    }

    /**
     * Converts a map cell to view pixels using the cell's centre, the selected cell scale, the
     * image matrix zoom and its translation. For example, cell x 10 with scale 4, zoom 2 and
     * translation 30 gives (10.5 × 4 × 2) + 30 = 114. It returns quietly when the fragment has no
     * view or no map image.
     */
    final void positionEventPoint(EventBalloonLayout view, float mapX, float mapY) {
        View root = getView();
        if (root == null) return;
        ZoomableImageView mapView = root.findViewById(R.id.mapViewImg);
        if (mapView == null) return;

        int scale = mapScaleInfo.scale;
        float mapScaleFactor = mapView.getmatrixScale();
        float viewX = (mapX + 0.5f) * scale * mapScaleFactor + mapView.getMatrixTranslationX();
        float viewY = (mapY + 0.5f) * scale * mapScaleFactor + mapView.getMatrixTranslationY();

        view.setScale(mapScaleFactor);
        view.setX(viewX);
        view.setY(viewY);
    }

    /**
     * Calls hideBalloon on each EventBalloonLayout child; other child types are skipped and no
     * child is removed.
     */
    private void resetEventPoints() {
        if (eventPointContainer != null) {
            for (int i = 0; i < eventPointContainer.getChildCount(); i++) {
                View child = eventPointContainer.getChildAt(i);
                if (child instanceof EventBalloonLayout) {
                    ((EventBalloonLayout) child).hideBalloon();
                }
            }
        }
    }

    /**
     * Only hides the children, so repositionEventPoints or the visibility hint can bring them
     * back.
     */
    private void hideEventPoints() {
        if (eventPointContainer != null) {
            for (int i = 0; i < eventPointContainer.getChildCount(); i++) {
                eventPointContainer.getChildAt(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Re-places each balloon from the map position in its tag and makes it visible. Balloons
     * without a tag are skipped because their first layout has not happened yet. Every child is
     * cast to EventBalloonLayout.
     */
    private void repositionEventPoints() {
        View root = getView();
        int count = eventPointContainer.getChildCount();
        if (root == null || count <= 0) return;

        for (int i = 0; i < count; i++) {
            EventBalloonLayout pointView = (EventBalloonLayout) eventPointContainer.getChildAt(i);
            PointF mapPos = (PointF) pointView.getTag();
            if (mapPos == null) continue;

            positionEventPoint(pointView, mapPos.x, mapPos.y);
            pointView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only areas whose code starts with U or H get a balloon. For example, "H3" passes and "R1"
     * does not. A null area or a null code is rejected.
     */
    private boolean isValidEventCode(AreaInfo area) {
        if (area == null) return false;
        String code = area.getAreaCode();
        if (code == null) return false;
        return code.startsWith("U") || code.startsWith("H");
    }

    /**
     * The balloon is added at once, but positioning waits for EventPointLayoutListener, which runs
     * after the next layout pass. Nothing is added while the fragment has no context.
     */
    private void addEventPointFor(AreaInfo area) {
        if (!isValidEventCode(area)) return;
        Context context = getContext();
        if (context == null) return;

        EventBalloonLayout view = new EventBalloonLayout(context);
        view.setEventCode(area.getAreaCode());
        view.addUrl(area.getAreaName());
        addEventPoint(view);

        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new EventPointLayoutListener(this, view, area));
    }

    /**
     * Replaces all balloons with balloons for the session's areas. When there is no session or no
     * area list, it returns before clearing, so the old balloons stay.
     */
    private void showDustPoints() {
        if (mapSession == null) return;
        List<AreaInfo> areas = mapSession.getAreas();
        if (areas == null) return;

        clearEventPoints();
        for (AreaInfo area : areas) {
            addEventPointFor(area);
        }
    }

    /**
     * Hides the drawer's point but keeps the drawer, unlike cancelTraceDraw, which stops it.
     */
    private void stopTraceDrawer() {
        if (traceDrawer != null) {
            traceDrawer.hideRuloPoint();
        }
    }

    /**
     * Public reload entry point; it does nothing while the fragment has no view.
     */
    public void loadMap(MapViewMode mode, boolean shouldDrawTrace) {
        View view = getView();
        if (view != null) loadMapView(view, mode, shouldDrawTrace);
    }

    /**
     * Cancels any running or posted trace first, then either draws the fetched map or shows the
     * progress spinner. A missing map entry for mapSeqNo is only logged and leaves the views as
     * they were.
     */
    private void loadMapView(View root, MapViewMode mode, boolean shouldDrawTrace) {
        if (root == null) return;
        cancelTraceDraw();
        FragmentActivity activity = getActivity();
        boolean isCleanupActivity = activity instanceof CleanupRecordActivity;
        if (isCleanupActivity) {
            CleanupRecordActivity cleanupActivity = (CleanupRecordActivity) activity;
            cleanupActivity.onMapRefresh();
        }
        FrameLayout progressLayout = root.findViewById(R.id.progressViewArea);
        ZoomableImageView mapView = root.findViewById(R.id.mapViewImg);
        // mapRepository is assigned in onCreateView, which must run before this.
        RuloMapData mapData = mapRepository.getMapData(mapSeqNo);
        if (mapData != null) {
            if (mapData.isMapDataGet()) {
                mapView.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.INVISIBLE);
                // The spinner from an earlier unfetched load is stopped once data has arrived.
                stopProgressAnimation();
                drawMap(mapData, root, mode, shouldDrawTrace);
                updateRoomArea(mapData, root);
                if (isCleanupActivity) {
                    CleanupRecordActivity cleanupActivity = (CleanupRecordActivity) activity;
                    if (visible) {
                        // The host is told to cancel map drawing only while this page is the
                        // visible one.
                        cleanupActivity.cancelMapDrawing();
                    }
                }
            } else {
                mapView.setVisibility(View.INVISIBLE);
                progressLayout.setVisibility(View.VISIBLE);
                // Any earlier spinner is cancelled first, so at most one animator is held in
                // progressAnimator.
                stopProgressAnimation();
                ObjectAnimator rotation = ObjectAnimator.ofFloat(
                        root.findViewById(R.id.progressImg), "rotation", 0f, 360f);
                rotation.setDuration(1000);
                // It repeats forever, giving one full turn every 1000 ms.
                rotation.setRepeatCount(ValueAnimator.INFINITE);
                rotation.start();
                progressAnimator = rotation;
            }
        } else {
            AppLogger.logVerbose(TAG, "MapPagerFragment:initView MapInfo null mMyMapSeqNo = " + mapSeqNo);
        }
    }

    /**
     * Rebuilds the session from the map data and picks a cell scale from its width and height. It
     * then sets the dust bitmap together with a blank bitmap of the same size. The trace flag
     * given to the bitmap builder is true only in TRACE mode when a trace is present.
     */
    private void drawMap(RuloMapData mapData, View view, MapViewMode mode, boolean drawTrace) {
        if (mapData == null || view == null) return;
        mapSession = AreaModel.fromMapData(mapData);
        mapScaleInfo = MapDataUtil.selectScale(mapSession.getWidth(), mapSession.getHeight());
        boolean tracePresent = mapSession.hasTrace();
        boolean shouldTrace = tracePresent && mode == MapViewMode.TRACE;
        Bitmap mainBitmap = MapDataUtil.createDustMapBitmap(
                mapSession.getMapData(), mapSession.getWidth(), mapSession.getHeight(), getResources(),
                mapSession.getChargerPosition(), mapSession.getEventPoints(), false, mapSession.hasTrace(), shouldTrace);
        Bitmap normalBitmap = MapDataUtil.createBlankBitmap(mapSession.getWidth(), mapSession.getHeight());
        ZoomableImageView mapView = view.findViewById(R.id.mapViewImg);
        mapView.setImageBitmaps(mainBitmap, normalBitmap);
        view.findViewById(R.id.mapArea).setBackgroundResource(R.drawable.map_page_background);
        // Read after the bitmaps are set, so it reflects the new image's matrix.
        mapScale = mapView.getmatrixScale();
        // The trace starts only when the caller asks for it. onCreateView passes false, so the first draw
        // never starts one.
        if (mode == MapViewMode.TRACE && mapSession.hasTrace() && drawTrace) {
            // Balloons from an earlier DUST draw are removed before the trace is scheduled.
            clearEventPoints();
            FrameLayout ruloContainer = view.findViewById(R.id.ruloPointContainer);
            List<TracePointData> tracePoints = mapSession.getTracePoints();
            scheduleTraceDraw(mapView, ruloContainer, tracePoints, mapSession.getWidth(), mapSession.getHeight());
        } else if (mode == MapViewMode.DUST && mapSession.hasTrace()) {
            showDustPoints();
        }
        // Double tap is on in DUST mode and in TRACE mode without a trace; it is off only in TRACE
        // mode when a trace is present.
        mapView.setDoubleTap(mode != MapViewMode.TRACE || !mapSession.hasTrace());
    }

    /**
     * The room banner is hidden first and shown again only when the garbage map is present, the
     * data is fetched and the total target status is "1" or "5". In that case getTotalTargetStatus
     * must not return null, since equals is called on it.
     */
    private void updateRoomArea(RuloMapData mapData, View view) {
        if (view == null) return;
        view.findViewById(R.id.AlwaysRoomArea).setVisibility(View.INVISIBLE);
        if (mapData != null && mapData.getGarbageMap() != null && mapData.isMapDataGet() &&
                (mapData.getTotalTargetStatus().equals("1") || mapData.getTotalTargetStatus().equals("5"))) {
            view.findViewById(R.id.AlwaysRoomArea).setVisibility(View.VISIBLE);
            // A visible page also schedules the banner animation, subject to the history-page
            // check.
            if (visible) startRoomAnimationIfHidden();
        }
    }

    /**
     * Returns isHidden() of the first CleanupHistoryFragment found, or true when there is none, which
     * blocks room animations.
     */
    final boolean isAnotherPageVisible() {
        for (Fragment fragment : getParentFragmentManager().getFragments()) {
            if (fragment instanceof CleanupHistoryFragment) {
                return fragment.isHidden();
            }
        }
        return true;
    }

    /**
     * Returns the host's isLoading(), or false for any other host. onImagePositionSet skips its
     * work while this is true.
     */
    private boolean isCleanupMenuOpen() {
        if (activity instanceof CleanupRecordActivity) {
            CleanupRecordActivity cleanupActivity = (CleanupRecordActivity) activity;
            return cleanupActivity.isLoading();
        }
        return false;
    }

    /**
     * pageIndex is read back in onCreate and defaults to 1 when missing.
     */
    public static MapPagerFragment newInstance(final int pageIndex) {
        MapPagerFragment fragment = new MapPagerFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("pageIndex", pageIndex);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Posts a single RoomAnimationTask to run after 3000 ms; repeated calls while the field is set
     * add nothing.
     */
    private void scheduleRoomAnimation() {
        if (roomAnimationTask == null) {
            roomAnimationTask = new RoomAnimationTask(this);
            handler.postDelayed(roomAnimationTask, 3000);
        }
    }

    /**
     * Undoes the shrink stage: it hides the shrunk image, moves the banner back to translation 0
     * and restores the image area's scale and alpha. A null view is ignored.
     */
    private void resetRoomImage(View view) {
        if (view != null) {
            view.findViewById(R.id.AlwaysRoomImgShrink).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.AlwaysRoomArea).setTranslationX(0f);
            View imgArea = view.findViewById(R.id.AlwaysRoomImgArea);
            imgArea.setPivotX(0.5f);
            imgArea.setScaleX(1f);
            imgArea.setAlpha(1f);
        }
    }

    /**
     * Unlike startRoomAnimationIfHidden, this skips the history-page check here; RoomAnimationTask
     * still checks it when it runs.
     */
    public void startRoomAnimation() {
        View view = getView();
        if (view != null && view.findViewById(R.id.AlwaysRoomArea).getVisibility() == View.VISIBLE) {
            scheduleRoomAnimation();
        }
    }

    public void startRoomAnimationIfHidden() {
        View view = getView();
        if (view != null && view.findViewById(R.id.AlwaysRoomArea).getVisibility() == View.VISIBLE
                && !isAnotherPageVisible()) {
            scheduleRoomAnimation();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (AppCompatActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null, which newInstance ensures.
        pageIndex = getArguments().getInt("pageIndex", 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onCreateView START");
        // Without a container, no view is made and nothing below runs, so eventPointContainer and
        // mapRepository stay unset.
        if (container == null) return null;
        View view = inflater.inflate(R.layout.fragment_map_pager, container, false);
        eventPointContainer = view.findViewById(R.id.eventPointContainer);
        ZoomableImageView mapView = view.findViewById(R.id.mapViewImg);
        mapView.setOnTouchListener(this);
        mapView.setOnSetImagePositionListener(this);
        mapView.setOnSizeChangedListener(this);
        mapRepository = RuloState.getInstance();
        mapSeqNos = RuloState.sortedKeys(mapRepository.getDataMap());
        int mapCount = mapSeqNos.size();
        // With no stored maps, no sequence number is chosen and nothing is drawn.
        if (mapCount != 0) {
            // Page 0 shows the last sequence number in the list
            mapSeqNo = mapSeqNos.get(mapCount - pageIndex - 1);
            // The mode comes from the CleanupRecordActivity host; any other host gets DUST.
            MapViewMode mode = (activity instanceof CleanupRecordActivity) ?
                    ((CleanupRecordActivity) activity).getCurrentMode() : MapViewMode.DUST;
            loadMapView(view, mode, false);
        }
        return view;
    }

    /**
     * Does nothing when no spinner is running, so it can be called before every new load.
     */
    private void stopProgressAnimation() {
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes a posted trace start and stops the drawer before the map's listeners and bitmaps
        // are released below.
        cancelTraceDraw();
        stopProgressAnimation();
        if (traceDrawer != null) {
            traceDrawer.setListener(null);
        }
        View view = getView();
        if (view != null) {
            ZoomableImageView mapView = view.findViewById(R.id.mapViewImg);
            mapView.clearTouchListener();
            mapView.clearSetImagePositionListener();
            mapView.clearSizeChangedListener();
            mapView.recycleBitmaps();
        }
        // Balloons are dropped with the view; eventPointContainer itself keeps pointing at the old
        // container.
        clearEventPoints();
    }

    /**
     * Posts the start instead of running it inline and keeps the runnable so cancelTraceDraw can
     * withdraw it. The ruloContainer is handed to TraceDrawerStarter in its progressLayout slot.
     */
    private void scheduleTraceDraw(ZoomableImageView mapView, FrameLayout ruloContainer,
                                  List<TracePointData> tracePoints, int mapWidth, int mapHeight) {
        if (mapView == null || ruloContainer == null || tracePoints == null) return;
        pendingTraceDraw = new TraceDrawerStarter(this, mapView, ruloContainer, tracePoints, mapWidth, mapHeight);
        handler.post(pendingTraceDraw);
    }

    /**
     * Removes a start that has not run yet and stops the current drawer; the drawer object is kept
     * for later resync or replacement.
     */
    private void cancelTraceDraw() {
        if (pendingTraceDraw != null) {
            handler.removeCallbacks(pendingTraceDraw);
            pendingTraceDraw = null;
        }
        if (traceDrawer != null) {
            traceDrawer.stop();
        }
    }

    public int getMapSeqNo() {
        return mapSeqNo;
    }

    /**
     * State 2 re-places balloons and resyncs the trace point. State 1 forwards the value to a
     * CleanupRecordActivity host and calls hideBalloon on each balloon. State 3 hides balloons and
     * the trace point. Any other value is ignored.
     */
    @Override
    public void onRotationChanged(int rotation) {
        switch (rotation) {
            case 2:
                repositionEventPoints();
                resumeTrace();
                break;
            case 1:
                if (activity instanceof CleanupRecordActivity) {
                    CleanupRecordActivity cleanupActivity = (CleanupRecordActivity) activity;
                    cleanupActivity.resumeTrace(rotation);
                }
                resetEventPoints();
                break;
            case 3:
                hideEventPoints();
                stopTraceDrawer();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSizeChanged() {
        View view = getView();
        if (view != null) {
            ZoomableImageView mapView = view.findViewById(R.id.mapViewImg);
            // Keeps mapScale current so balloons laid out later get the new zoom as their base
            // scale.
            mapScale = mapView.getmatrixScale();
        }
    }

    @Override
    public void onImagePositionSet() {
        // After the map image moves, balloons and the trace point are brought in line unless the
        // host reports isLoading().
        if (!isCleanupMenuOpen()) {
            repositionEventPoints();
            resumeTrace();
        }
    }

    @Override
    public void onEventPointAdded(AreaInfo area) {
        // Goes through addEventPointFor, so the same U/H code filter and deferred positioning
        // apply.
        addEventPointFor(area);
    }

    public boolean isTraceEnabled() {
        // Before the first draw there is no session, which reads as no trace.
        if (mapSession == null) return false;
        return mapSession.hasTrace();
    }

    private void resumeTrace() {
        if (traceDrawer != null) {
            traceDrawer.syncRuloPoint();
        }
    }

    public void redrawEventPoints() {
        repositionEventPoints();
    }

    public void resetRoomView() {
        resetRoomImage(getView());
    }

    /**
     * The flag is set as well as the callback removed, because a task that has already run and its
     * animator listeners check it later. Clearing the field lets scheduleRoomAnimation post again.
     */
    public void cancelRoomAnimation() {
        if (roomAnimationTask != null) {
            roomAnimationTask.cancelled = true;
            handler.removeCallbacks(roomAnimationTask);
        }
        roomAnimationTask = null;
    }

    @Override
    public void setUserVisibleHint(boolean visibleHint) {
        super.setUserVisibleHint(visibleHint);
        View view = getView();
        // The flag is stored before any view work, so later room-banner and loadMapView checks see
        // the new state even when the view does not exist yet.
        visible = visibleHint;
        if (visibleHint) {
            // Showing resets the banner and calls show on every balloon. Hiding cancels the room
            // animation and hides the balloons. Each child is cast to EventBalloonLayout.
            resetRoomImage(view);
            if (eventPointContainer != null) {
                for (int i = 0; i < eventPointContainer.getChildCount(); i++) {
                    EventBalloonLayout balloon = (EventBalloonLayout) eventPointContainer.getChildAt(i);
                    balloon.show();
                }
            }
        } else {
            cancelRoomAnimation();
            hideEventPoints();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
