package app.evvimex;

import android.app.Application;

import androidx.lifecycle.t0_2;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.PanaRuloApplication;

import app.map.data.AreaSlot;
import app.map.data.MapPayload;
import app.map.data.RealtimeFrame;
import app.map.data.TrajectoryFrame;
import app.util.AppLogger;
import rulo.state.RuloState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import n5.l_2;

/**
 * View model for the realtime map screen. It turns map payloads and area slots into map data, and
 * keeps the status texts, selection and playback state.
 */
public final class EvviMexViewModel extends androidx.lifecycle.a_2 {

    public static final MessageRequest companion = new MessageRequest(null);

    private static final String TAG;

    private Boolean flagValue;

    private MapData selectedArea = null;

    private MapData pendingArea = null;

    private int pointCount = 0;

    private int previousIndex = 0;

    private ViewPort secondaryTimer = null;

    private int selectedIndex = 0;

    private final int scaleFactor;

    private ViewPort playbackTimer = null;

    private final androidx.lifecycle.d0_2<MapPayload> evviMexData;
    private final androidx.lifecycle.z_2<List<MapData>> mapDataList;
    private final androidx.lifecycle.z_2<List<TraceData>> traceDataList;
    private boolean enabled = false;
    private boolean mapVisible;
    private List<TracePointData> tracePoints;
    private List<TraceData> traceFrames;

    private final androidx.lifecycle.d0_2<List<TracePointData>> tracePointsLiveData = new androidx.lifecycle.d0_2<>();
    private final androidx.lifecycle.d0_2<TracePointData> selectedPoint = new androidx.lifecycle.d0_2<>();

    private androidx.lifecycle.d0_2<Integer> primaryStatus = new androidx.lifecycle.d0_2<>();
    private androidx.lifecycle.d0_2<Integer> secondaryStatus = new androidx.lifecycle.d0_2<>();
    private final androidx.lifecycle.d0_2<String> operationText = new androidx.lifecycle.d0_2<>();
    private final androidx.lifecycle.d0_2<Integer> mannerModeState = new androidx.lifecycle.d0_2<>();
    private final androidx.lifecycle.d0_2<String> conditionText = new androidx.lifecycle.d0_2<>();
    private final androidx.lifecycle.d0_2<Integer> conditionCode = new androidx.lifecycle.d0_2<>();
    private final androidx.lifecycle.d0_2<String> elapsedTimeText = new androidx.lifecycle.d0_2<>();
    private String currentMessage = "";

    private final androidx.lifecycle.d0_2<AreaSlot> areaDataLiveData = new androidx.lifecycle.d0_2<>();
    private final androidx.lifecycle.z_2<MapData> areaLiveData;

    static {
        java.lang.String simpleName = EvviMexViewModel.class.getSimpleName();
        n5.f_2.d(simpleName, "EvviMexViewModel::class.java.simpleName");
        TAG = simpleName;
    }

    public EvviMexViewModel(Application application) {
        super(application);
        evviMexData = new androidx.lifecycle.d0_2<>();
        // Derived from evviMexData, so a null payload gives a null map list. Each realtime
        // frame becomes one MapData.
        androidx.lifecycle.z_2 mapDataSource = t0_2.a(evviMexData, mapPayload -> toMapDataList(mapPayload));
        n5.f_2.d(mapDataSource, "map(evviMexData) { r\u2026        mapDataList\n    }");
        mapDataList = mapDataSource;
        // Also derived from evviMexData. It is null both for a null payload and for one with
        // no trajectories.
        androidx.lifecycle.z_2 traceDataSource = t0_2.a(evviMexData, mapPayload -> toTraceFrames(mapPayload));
        n5.f_2.d(traceDataSource, "map(evviMexData) { r\u2026      traceDataList\n    }");
        traceDataList = traceDataSource;
        mapVisible = true;
        tracePoints = new ArrayList<>();
        traceFrames = new ArrayList<>();
        // Recomputed whenever areaDataLiveData changes. A null slot gives a null area.
        androidx.lifecycle.z_2 areaSource = t0_2.a(areaDataLiveData, areaSlot -> toMapArea(application, areaSlot));
        n5.f_2.d(areaSource, "map(areaData) { areaData\u2026ta.mapVerticalSize)\n    }");
        areaLiveData = areaSource;
        int mapSize = application.getResources().getDimensionPixelSize(R.dimen.rtm_map_size);
        // Integer division truncates. A 600 px view over a 200 px map gives 3, and 500 over 200
        // gives 2. A view smaller than the map gives 0.
        scaleFactor = application.getResources().getDimensionPixelSize(R.dimen.rtm_view_size) / mapSize;
    }

    /**
     * Stores the target index in conditionCode, then reads it back to choose the text. Codes 4 to
     * 7 have a string, and every other code or null gives "".
     */
    private final java.lang.String resolveConditionText() {
        conditionCode.n(RuloState.getInstance().getTargetIndex());
        Integer condition = conditionCode.e();
        // Conditions 1 to 3 show no text
        boolean greater = condition != null && (condition == 1 || condition == 2 || condition == 3);
        java.lang.String expectedState = "";
        if (!greater) {
            java.lang.String state;
            if (condition != null && condition == 4) {
                expectedState = ((PanaRuloApplication) f()).getString(R.string.RULO_Condition_stop_driving);
                state = "getApplication<PanaRuloA\u2026O_Condition_stop_driving)";
            } else if (condition != null && condition == 6) {
                expectedState = ((PanaRuloApplication) f()).getString(R.string.operationConditionPauseCharging);
                state = "getApplication<PanaRuloA\u2026onConditionPauseCharging)";
            } else if (condition != null && condition == 5) {
                expectedState = ((PanaRuloApplication) f()).getString(R.string.operationConditionReturning);
                state = "getApplication<PanaRuloA\u2026rationConditionReturning)";
            } else if (condition != null && condition == 7) {
                expectedState = ((PanaRuloApplication) f()).getString(R.string.RULO_Condition_pause);
                state = "getApplication<PanaRuloA\u2026ing.RULO_Condition_pause)";
            } else {
                return expectedState;
            }
            n5.f_2.d(expectedState, state);
        }
        return expectedState;
    }

    /**
     * Returns null for a null payload. rmapFrameType is unboxed, so a frame with a null type
     * throws.
     */
    private static final List toMapDataList(MapPayload mapPayload) {
        if ((mapPayload == null)) return null;
        List<MapData> list = new ArrayList<>();
        for (RealtimeFrame evviMex : mapPayload.realtimeMaps) {
            list.add(new MapData(evviMex.evviMex, evviMex.rmapFrameType.intValue()));
        }
        return list;
    }

    public final androidx.lifecycle.z_2<List<MapData>> getMapDataList() {
        return mapDataList;
    }

    public final ViewPort getSecondaryTimer() {
        return secondaryTimer;
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    public final androidx.lifecycle.d0_2<Integer> getConditionCode() {
        return conditionCode;
    }

    public final androidx.lifecycle.d0_2<String> getConditionText() {
        return conditionText;
    }

    public final int getScaleFactor() {
        return scaleFactor;
    }

    public final ViewPort getPlaybackTimer() {
        return playbackTimer;
    }

    private static final List toTraceFrames(MapPayload mapPayload) {
        if ((mapPayload == null)) return null;
        List<TraceData> list = new ArrayList<>();
        for (TrajectoryFrame trajectory : mapPayload.trajectories) {
            list.add(new TraceData(trajectory.trajectory, trajectory.trajFrameNo.intValue()));
        }
        // An empty result is turned into null, so observers cannot tell no trajectories from no
        // payload.
        return list.isEmpty() ? null : list;
    }

    public final androidx.lifecycle.d0_2<MapPayload> getEvviMexData() {
        return evviMexData;
    }

    /**
     * Centres the area in the map. The origin coordinate is read as two comma-separated integers,
     * e.g. mapSize 200 and "30,40" give offsets 70 and 60. A non-numeric part or a missing second
     * part throws, and so does a non-numeric specification mode.
     */
    private static final MapData toMapArea(Application application, AreaSlot areaSlot) {
        n5.f_2.e(application, "$application");
        if ((areaSlot == null)) return null;
        int mapSize = application.getResources().getDimensionPixelSize(R.dimen.rtm_map_size);
        List<String> toPath = new r5.b_2(",").a(areaSlot.getOriginCoordinate(), 2);
        MapData mapData = new MapData(areaSlot.getAreaEditMap(), java.lang.Integer.parseInt(areaSlot.getSpecificationMode()), mapSize / 2 - java.lang.Integer.parseInt(toPath.get(0)), mapSize / 2 - java.lang.Integer.parseInt(toPath.get(1)), areaSlot.getMapHorizontalSize().intValue(), areaSlot.getMapVerticalSize().intValue());
        return mapData;
    }

    public final androidx.lifecycle.d0_2<TracePointData> getSelectedPoint() {
        return selectedPoint;
    }

    public final androidx.lifecycle.d0_2<Integer> getPrimaryStatus() {
        return primaryStatus;
    }

    public final androidx.lifecycle.z_2<List<TraceData>> getTraceDataList() {
        return traceDataList;
    }

    public final List<TracePointData> getTracePoints() {
        return tracePoints;
    }

    public final boolean getEnabled() {
        return enabled;
    }

    /**
     * Only a skip count of zero counts as not running.
     */
    public final boolean isRuloRunning() {
        return (RuloState.getInstance().getSkipCount() != 0);
    }

    public final boolean hasAreaData() {
        return areaDataLiveData.e() != null;
    }

    public final boolean getMapVisible() {
        return mapVisible;
    }

    /**
     * Returns selection, timers, trace lists and LiveData to their starting state.
     */
    public final void reset() {
        selectedIndex = 0;
        previousIndex = 0;
        setSelectedArea(null);
        pendingArea = null;
        pointCount = 0;
        // Either timer may never have been set, so each is reset only if present.
        ViewPort timer = playbackTimer;
        if (timer != null) {
            timer.reset();
        }
        ViewPort timerRunning = secondaryTimer;
        if (timerRunning != null) {
            timerRunning.reset();
        }
        // Cleared in place, not replaced, so lists handed out by the getters are emptied too.
        tracePoints.clear();
        traceFrames.clear();
        selectedPoint.l(null);
        evviMexData.l(null);
        areaDataLiveData.l(null);
        // 4 is the same value toMannerModeState gives for any status other than "3".
        primaryStatus.l(4);
        secondaryStatus.l(4);
        currentMessage = "";
        flagValue = null;
    }

    public final void setFlagValue(java.lang.Boolean checkedOnly) {
        flagValue = checkedOnly;
    }

    public final void setSelectedArea(MapData target) {
        selectedArea = target;
    }

    public final void setCurrentMessage(java.lang.String status) {
        n5.f_2.e(status, "<set-?>");
        currentMessage = status;
    }

    public final void setPendingArea(MapData mapData) {
        pendingArea = mapData;
    }

    public final void setPointCount(int dwell) {
        pointCount = dwell;
    }

    public final void setPreviousIndex(int hintCount) {
        previousIndex = hintCount;
    }

    public final void setSecondaryTimer(ViewPort viewPort) {
        secondaryTimer = viewPort;
    }

    public final void setSelectedIndex(int selectedIndices) {
        selectedIndex = selectedIndices;
    }

    public final void setPlaybackTimer(ViewPort viewPort) {
        playbackTimer = viewPort;
    }

    public final void setMapVisible(boolean checked) {
        mapVisible = checked;
    }

    public final void setTracePoints(List<TracePointData> list) {
        n5.f_2.e(list, "<set-?>");
        tracePoints = list;
    }

    public final void updateRuloStatus() {
        RuloState ruloState = RuloState.getInstance();
        // Uses the pending count as the body-text mode. updatePauseStatus writes the same two
        // LiveData from the sequence number, so whichever runs last wins.
        operationText.n(resolveBodyText(ruloState.getPendingCount()));
        androidx.lifecycle.d0_2 states = mannerModeState;
        java.lang.String subPayloadItemList = ruloState.getMannerModeStatus();
        n5.f_2.d(subPayloadItemList, "ruloState.mannerModeStatus");
        states.n(toMannerModeState(subPayloadItemList));
    }

    /**
     * Shows whole hours and minutes of the elapsed seconds, and drops the seconds. 3725 s gives
     * "01:02", 119 s gives "00:01", and 360000 s gives "100:00".
     */
    public final void updateElapsedTime() {
        int elapsedTimeSeconds = RuloState.getInstance().getRescueCount();
        // A negative value is only logged and still formatted, e.g. -90 s gives "00:-1".
        if ((elapsedTimeSeconds < 0)) AppLogger.logDebug(TAG, "setElapsedTime elapsedTime is invalid!!");
        int totalMinutes = elapsedTimeSeconds / 60;
        l_2 companion = l_2.a;
        java.lang.String hours = java.lang.String.format("%02d", Arrays.copyOf(new java.lang.Object[]{java.lang.Integer.valueOf(totalMinutes / 60)}, 1));
        n5.f_2.d(hours, "format(format, *args)");
        java.lang.String minutes = java.lang.String.format("%02d", Arrays.copyOf(new java.lang.Object[]{java.lang.Integer.valueOf(totalMinutes % 60)}, 1));
        n5.f_2.d(minutes, "format(format, *args)");
        elapsedTimeText.n(hours + ":" + minutes);
    }

    public final void updatePauseStatus() {
        RuloState ruloState = RuloState.getInstance();
        // Same as updateRuloStatus but driven by the sequence number instead of the pending count.
        operationText.n(resolveBodyText(ruloState.getSequenceNo()));
        androidx.lifecycle.d0_2 state = mannerModeState;
        java.lang.String callSite = ruloState.getMannerModeStatus();
        n5.f_2.d(callSite, "ruloState.mannerModeStatus");
        state.n(toMannerModeState(callSite));
    }

    public final void updateConditionText() {
        conditionText.n(resolveConditionText());
    }

    public final androidx.lifecycle.d0_2<List<TracePointData>> getTracePointsLiveData() {
        return tracePointsLiveData;
    }

    public final androidx.lifecycle.d0_2<AreaSlot> getAreaDataLiveData() {
        return areaDataLiveData;
    }

    public final androidx.lifecycle.z_2<MapData> getAreaLiveData() {
        return areaLiveData;
    }

    public final androidx.lifecycle.d0_2<Integer> getSecondaryStatus() {
        return secondaryStatus;
    }

    public final androidx.lifecycle.d0_2<String> getOperationText() {
        return operationText;
    }

    public final androidx.lifecycle.d0_2<String> getElapsedTimeText() {
        return elapsedTimeText;
    }

    public final List<TraceData> getTraceFrames() {
        return traceFrames;
    }

    public final Boolean getFlagValue() {
        return flagValue;
    }

    public final MapData getSelectedArea() {
        return selectedArea;
    }

    public final java.lang.String getCurrentMessage() {
        return currentMessage;
    }

    public final MapData getPendingArea() {
        return pendingArea;
    }

    public final int getPointCount() {
        return pointCount;
    }

    public final int getPreviousIndex() {
        return previousIndex;
    }

    public final androidx.lifecycle.d0_2<Integer> getMannerModeState() {
        return mannerModeState;
    }

    /**
     * Only the exact string "3" maps to 0. Any other value maps to 4.
     */
    private final int toMannerModeState(java.lang.String string) {
        return "3".equals(string) ? 0 : 4;
    }

    /**
     * Modes 1, 2, 3 and 5 have a body text. Mode 4 and any other value give "".
     */
    private final java.lang.String resolveBodyText(int mode) {
        java.lang.String expectedFlagStatus;
        java.lang.String specification;
        if (mode == 5) {
            expectedFlagStatus = ((PanaRuloApplication) f()).getString(R.string.RULO_BodyTxtEasy);
            specification = "getApplication<PanaRuloA\u2026.string.RULO_BodyTxtEasy)";
        } else if (mode == 3) {
            expectedFlagStatus = ((PanaRuloApplication) f()).getString(R.string.RULO_BodyTxtThorough);
            specification = "getApplication<PanaRuloA\u2026ing.RULO_BodyTxtThorough)";
        } else if (mode == 2) {
            expectedFlagStatus = ((PanaRuloApplication) f()).getString(R.string.RULO_BodyTxtArea);
            specification = "getApplication<PanaRuloA\u2026.string.RULO_BodyTxtArea)";
        } else if (mode == 1) {
            expectedFlagStatus = ((PanaRuloApplication) f()).getString(R.string.RULO_BodyTxtAuto);
            specification = "getApplication<PanaRuloA\u2026.string.RULO_BodyTxtAuto)";
        } else {
            return "";
        }
        n5.f_2.d(expectedFlagStatus, specification);
        return expectedFlagStatus;
    }
}
