/*
 * Holds the state of a map screen as LiveData. A MapPayload posted into evviMexData is turned
 * lazily into a list of MapData frames and a list of TraceData frames, and an AreaSlot posted into
 * areaDataLiveData becomes one positioned MapData; these mappings run only while the derived
 * LiveData has an active observer. The update methods read the RuloState singleton and write
 * localized texts and codes with setValue, so callers must invoke them on the main thread before
 * observers see new values. Plain fields such as the selected index, pending area and the two
 * ViewPort timers are set and read by callers, and reset returns most of them to their start
 * values.
 */
package app.evvimex;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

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

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;
import kotlin.text.Regex;

public final class EvviMexViewModel extends AndroidViewModel {

    public static final MapUtils companion = new MapUtils(null);

    /**
     * Set in the static block from the class's simple name, and used only by the warning in
     * updateElapsedTime.
     */
    private static final String TAG;

    /**
     * Can be true, false or null; reset puts it back to null.
     */
    private Boolean flagValue;

    private MapData selectedArea = null;

    private MapData pendingArea = null;

    private int pointCount = 0;

    private int previousIndex = 0;

    /**
     * Supplied through setSecondaryTimer. reset calls its reset method but keeps the same object,
     * and a null timer is skipped there.
     */
    private ViewPort secondaryTimer = null;

    private int selectedIndex = 0;

    /**
     * Whole number of view pixels per map pixel, fixed once in the constructor.
     */
    private final int scaleFactor;

    private ViewPort playbackTimer = null;

    private final MutableLiveData<MapPayload> evviMexData;
    private final LiveData<List<MapData>> mapDataList;
    private final LiveData<List<TraceData>> traceDataList;
    private boolean enabled = false;
    /**
     * Starts true and is left unchanged by reset.
     */
    private boolean mapVisible;
    /**
     * Replaced as a whole by setTracePoints and emptied in place by reset, so a list handed in
     * from outside is cleared too.
     */
    private List<TracePointData> tracePoints;
    private List<TraceData> traceFrames;

    private final MutableLiveData<List<TracePointData>> tracePointsLiveData = new MutableLiveData<>();
    private final MutableLiveData<TracePointData> selectedPoint = new MutableLiveData<>();

    /**
     * reset posts 4 here and to secondaryStatus; nothing else in this class writes either of them.
     */
    private MutableLiveData<Integer> primaryStatus = new MutableLiveData<>();
    private MutableLiveData<Integer> secondaryStatus = new MutableLiveData<>();
    private final MutableLiveData<String> operationText = new MutableLiveData<>();
    private final MutableLiveData<Integer> mannerModeState = new MutableLiveData<>();
    private final MutableLiveData<String> conditionText = new MutableLiveData<>();
    private final MutableLiveData<Integer> conditionCode = new MutableLiveData<>();
    private final MutableLiveData<String> elapsedTimeText = new MutableLiveData<>();
    /**
     * Never null: the setter rejects null, and reset sets it back to the empty string.
     */
    private String currentMessage = "";

    private final MutableLiveData<AreaSlot> areaDataLiveData = new MutableLiveData<>();
    /**
     * Derived from areaDataLiveData through toMapArea, so a null slot yields a null area.
     */
    private final LiveData<MapData> areaLiveData;

    static {
        java.lang.String simpleName = EvviMexViewModel.class.getSimpleName();
        Intrinsics.checkNotNullExpressionValue(simpleName, "EvviMexViewModel::class.java.simpleName");
        TAG = simpleName;
    }

    public EvviMexViewModel(Application application) {
        super(application);
        evviMexData = new MutableLiveData<>();
        // Derived from evviMexData, so a null payload gives a null map list. Each realtime
        // frame becomes one MapData.
        LiveData mapDataSource = Transformations.map(evviMexData, mapPayload -> toMapDataList(mapPayload));
        Intrinsics.checkNotNullExpressionValue(mapDataSource, "map(evviMexData) { r\u2026        mapDataList\n    }");
        mapDataList = mapDataSource;
        // Also derived from evviMexData. It is null both for a null payload and for one with
        // no trajectories.
        LiveData traceDataSource = Transformations.map(evviMexData, mapPayload -> toTraceFrames(mapPayload));
        Intrinsics.checkNotNullExpressionValue(traceDataSource, "map(evviMexData) { r\u2026      traceDataList\n    }");
        traceDataList = traceDataSource;
        mapVisible = true;
        tracePoints = new ArrayList<>();
        traceFrames = new ArrayList<>();
        // The application is captured so that toMapArea can read the map size dimension each time
        // a new slot arrives.
        LiveData areaSource = Transformations.map(areaDataLiveData, areaSlot -> toMapArea(application, areaSlot));
        Intrinsics.checkNotNullExpressionValue(areaSource, "map(areaData) { areaData\u2026ta.mapVerticalSize)\n    }");
        areaLiveData = areaSource;
        // Integer division truncates: a 600 px view over a 200 px map gives a factor of 3, and 500
        // over 200 gives 2.
        int mapSize = application.getResources().getDimensionPixelSize(R.dimen.rtm_map_size);
        scaleFactor = application.getResources().getDimensionPixelSize(R.dimen.rtm_view_size) / mapSize;
    }

    private final java.lang.String resolveConditionText() {
        // conditionCode is updated with setValue before any text is chosen, so its observers fire
        // before conditionText changes, and this must run on the main thread.
        conditionCode.setValue(RuloState.getInstance().getTargetIndex());
        Integer condition = conditionCode.getValue();
        // Conditions 1 to 3 show no text
        boolean greater = condition != null && (condition == 1 || condition == 2 || condition == 3);
        java.lang.String expectedState = "";
        // A null code, or any code outside 4 to 7, also ends with the empty string, through the
        // final else.
        if (!greater) {
            java.lang.String state;
            if (condition != null && condition == 4) {
                expectedState = ((PanaRuloApplication) getApplication()).getString(R.string.RULO_Condition_stop_driving);
                state = "getApplication<PanaRuloA\u2026O_Condition_stop_driving)";
            } else if (condition != null && condition == 6) {
                expectedState = ((PanaRuloApplication) getApplication()).getString(R.string.operationConditionPauseCharging);
                state = "getApplication<PanaRuloA\u2026onConditionPauseCharging)";
            } else if (condition != null && condition == 5) {
                expectedState = ((PanaRuloApplication) getApplication()).getString(R.string.operationConditionReturning);
                state = "getApplication<PanaRuloA\u2026rationConditionReturning)";
            } else if (condition != null && condition == 7) {
                expectedState = ((PanaRuloApplication) getApplication()).getString(R.string.RULO_Condition_pause);
                state = "getApplication<PanaRuloA\u2026ing.RULO_Condition_pause)";
            } else {
                return expectedState;
            }
            Intrinsics.checkNotNullExpressionValue(expectedState, state);
        }
        return expectedState;
    }

    /**
     * Unlike toTraceFrames, a payload with no realtime frames yields an empty list rather than
     * null. Frame order is kept, and the frame type is unboxed, so a null type throws.
     */
    private static final List toMapDataList(MapPayload mapPayload) {
        if ((mapPayload == null)) return null;
        List<MapData> list = new ArrayList<>();
        for (RealtimeFrame evviMex : mapPayload.realtimeMaps) {
            list.add(new MapData(evviMex.evviMex, evviMex.rmapFrameType.intValue()));
        }
        return list;
    }

    public final LiveData<List<MapData>> getMapDataList() {
        return mapDataList;
    }

    public final ViewPort getSecondaryTimer() {
        return secondaryTimer;
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    public final MutableLiveData<Integer> getConditionCode() {
        return conditionCode;
    }

    public final MutableLiveData<String> getConditionText() {
        return conditionText;
    }

    public final int getScaleFactor() {
        return scaleFactor;
    }

    public final ViewPort getPlaybackTimer() {
        return playbackTimer;
    }

    /**
     * Each trajectory keeps its frame number as an int. An empty result becomes null, so observers
     * see the same value for no payload and for no trajectories.
     */
    private static final List toTraceFrames(MapPayload mapPayload) {
        if ((mapPayload == null)) return null;
        List<TraceData> list = new ArrayList<>();
        for (TrajectoryFrame trajectory : mapPayload.trajectories) {
            list.add(new TraceData(trajectory.trajectory, trajectory.trajFrameNo.intValue()));
        }
        return list.isEmpty() ? null : list;
    }

    public final MutableLiveData<MapPayload> getEvviMexData() {
        return evviMexData;
    }

    private static final MapData toMapArea(Application application, AreaSlot areaSlot) {
        Intrinsics.checkNotNullParameter(application, "$application");
        if ((areaSlot == null)) return null;
        int mapSize = application.getResources().getDimensionPixelSize(R.dimen.rtm_map_size);
        // The origin is expected as "x,y". Splitting with a limit of 2 gives at most two parts, so
        // a missing comma makes the second get throw, and any part that is not an integer makes
        // parseInt throw NumberFormatException.
        List<String> toPath = new Regex(",").split(areaSlot.getOriginCoordinate(), 2);
        // Offsets are measured from the map centre: with a 200 px map and origin "30,40" the
        // MapData gets 70 and 60, together with the edit map, the parsed specification mode and
        // both map sizes.
        MapData mapData = new MapData(areaSlot.getAreaEditMap(), java.lang.Integer.parseInt(areaSlot.getSpecificationMode()), mapSize / 2 - java.lang.Integer.parseInt(toPath.get(0)), mapSize / 2 - java.lang.Integer.parseInt(toPath.get(1)), areaSlot.getMapHorizontalSize().intValue(), areaSlot.getMapVerticalSize().intValue());
        return mapData;
    }

    public final MutableLiveData<TracePointData> getSelectedPoint() {
        return selectedPoint;
    }

    public final MutableLiveData<Integer> getPrimaryStatus() {
        return primaryStatus;
    }

    public final LiveData<List<TraceData>> getTraceDataList() {
        return traceDataList;
    }

    public final List<TracePointData> getTracePoints() {
        return tracePoints;
    }

    public final boolean getEnabled() {
        return enabled;
    }

    /**
     * Any non-zero skip count from RuloState counts as running.
     */
    public final boolean isRuloRunning() {
        return (RuloState.getInstance().getSkipCount() != 0);
    }

    /**
     * Reads the current value, so right after reset this stays true until the posted null has been
     * delivered on the main thread.
     */
    public final boolean hasAreaData() {
        return areaDataLiveData.getValue() != null;
    }

    public final boolean getMapVisible() {
        return mapVisible;
    }

    /**
     * Plain fields change at once, but the LiveData values use postValue, so this can be called
     * from any thread, and observers see the nulls and status 4 later. mapVisible, enabled, the
     * text LiveData and tracePointsLiveData are left untouched.
     */
    public final void reset() {
        selectedIndex = 0;
        previousIndex = 0;
        setSelectedArea(null);
        pendingArea = null;
        pointCount = 0;
        // Timers are reset rather than dropped, so their getters still return the same objects
        // afterwards.
        ViewPort timer = playbackTimer;
        if (timer != null) {
            timer.reset();
        }
        ViewPort timerRunning = secondaryTimer;
        if (timerRunning != null) {
            timerRunning.reset();
        }
        tracePoints.clear();
        traceFrames.clear();
        selectedPoint.postValue(null);
        evviMexData.postValue(null);
        areaDataLiveData.postValue(null);
        primaryStatus.postValue(4);
        secondaryStatus.postValue(4);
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
        Intrinsics.checkNotNullParameter(status, "<set-?>");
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
        Intrinsics.checkNotNullParameter(list, "<set-?>");
        tracePoints = list;
    }

    /**
     * The body text comes from the pending count here, while updatePauseStatus uses the sequence
     * number. Both derive mannerModeState from the device name.
     */
    public final void updateRuloStatus() {
        RuloState ruloState = RuloState.getInstance();
        operationText.setValue(resolveBodyText(ruloState.getPendingCount()));
        MutableLiveData states = mannerModeState;
        java.lang.String subPayloadItemList = ruloState.getDeviceName();
        Intrinsics.checkNotNullExpressionValue(subPayloadItemList, "ruloState.mannerModeStatus");
        states.setValue(toMannerModeState(subPayloadItemList));
    }

    /**
     * Converts seconds to "HH:MM" and drops leftover seconds: 3725 s is 62 minutes, which gives
     * "01:02". Hours are not capped, so 100 hours gives "100:00".
     */
    public final void updateElapsedTime() {
        int elapsedTimeSeconds = RuloState.getInstance().getRescueCount();
        // A negative value is only logged. Formatting goes on and can produce text such as "00:-1"
        // for -90 s.
        if ((elapsedTimeSeconds < 0)) AppLogger.logDebug(TAG, "setElapsedTime elapsedTime is invalid!!");
        int totalMinutes = elapsedTimeSeconds / 60;
        StringCompanionObject companion = StringCompanionObject.INSTANCE;
        java.lang.String hours = java.lang.String.format("%02d", Arrays.copyOf(new java.lang.Object[]{java.lang.Integer.valueOf(totalMinutes / 60)}, 1));
        Intrinsics.checkNotNullExpressionValue(hours, "format(format, *args)");
        java.lang.String minutes = java.lang.String.format("%02d", Arrays.copyOf(new java.lang.Object[]{java.lang.Integer.valueOf(totalMinutes % 60)}, 1));
        Intrinsics.checkNotNullExpressionValue(minutes, "format(format, *args)");
        elapsedTimeText.setValue(hours + ":" + minutes);
    }

    public final void updatePauseStatus() {
        RuloState ruloState = RuloState.getInstance();
        operationText.setValue(resolveBodyText(ruloState.getSequenceNo()));
        MutableLiveData state = mannerModeState;
        java.lang.String callSite = ruloState.getDeviceName();
        Intrinsics.checkNotNullExpressionValue(callSite, "ruloState.mannerModeStatus");
        state.setValue(toMannerModeState(callSite));
    }

    /**
     * resolveConditionText also refreshes conditionCode as a side effect.
     */
    public final void updateConditionText() {
        conditionText.setValue(resolveConditionText());
    }

    public final MutableLiveData<List<TracePointData>> getTracePointsLiveData() {
        return tracePointsLiveData;
    }

    public final MutableLiveData<AreaSlot> getAreaDataLiveData() {
        return areaDataLiveData;
    }

    public final LiveData<MapData> getAreaLiveData() {
        return areaLiveData;
    }

    public final MutableLiveData<Integer> getSecondaryStatus() {
        return secondaryStatus;
    }

    public final MutableLiveData<String> getOperationText() {
        return operationText;
    }

    public final MutableLiveData<String> getElapsedTimeText() {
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

    public final MutableLiveData<Integer> getMannerModeState() {
        return mannerModeState;
    }

    private final int toMannerModeState(java.lang.String string) {
        // Calling equals on the constant means a null string gives 4 instead of throwing.
        return "3".equals(string) ? 0 : 4;
    }

    /**
     * Modes 1, 2, 3 and 5 map to the auto, area, thorough and easy body texts; 4, 0 and every
     * other value give an empty string.
     */
    private final java.lang.String resolveBodyText(int mode) {
        java.lang.String expectedFlagStatus;
        java.lang.String specification;
        if (mode == 5) {
            expectedFlagStatus = ((PanaRuloApplication) getApplication()).getString(R.string.RULO_BodyTxtEasy);
            specification = "getApplication<PanaRuloA\u2026.string.RULO_BodyTxtEasy)";
        } else if (mode == 3) {
            expectedFlagStatus = ((PanaRuloApplication) getApplication()).getString(R.string.RULO_BodyTxtThorough);
            specification = "getApplication<PanaRuloA\u2026ing.RULO_BodyTxtThorough)";
        } else if (mode == 2) {
            expectedFlagStatus = ((PanaRuloApplication) getApplication()).getString(R.string.RULO_BodyTxtArea);
            specification = "getApplication<PanaRuloA\u2026.string.RULO_BodyTxtArea)";
        } else if (mode == 1) {
            expectedFlagStatus = ((PanaRuloApplication) getApplication()).getString(R.string.RULO_BodyTxtAuto);
            specification = "getApplication<PanaRuloA\u2026.string.RULO_BodyTxtAuto)";
        } else {
            return "";
        }
        Intrinsics.checkNotNullExpressionValue(expectedFlagStatus, specification);
        return expectedFlagStatus;
    }
}
