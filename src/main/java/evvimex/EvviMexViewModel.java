/*
 * Keeps realtime map state for the fragment. The state is two raw LiveData inputs (received label
 * data and area data), three LiveData values mapped from them, and plain fields read and written
 * by callers. The plain fields are the zoom and viewport transforms, grid size, specification,
 * enabled flag, trace lists and the primary and secondary areas. Label entries become MapData
 * items and label values become TraceData items. An AreaSlot becomes a MapData whose origin is
 * shifted relative to the map's center in pixels. Pixel sizes are read from dimension resources
 * through the Application given to the constructor, which also fixes the view-to-map ratio once.
 */
package evvimex;

import android.app.Application;

import androidx.arch.core.util.Function;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import app.map.data.AreaSlot;
import app.map.data.LabelCollection;
import app.map.data.LabelEntry;
import app.map.data.LabelValue;

import com.zennolor.GRS830.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;

/**
 * Holds realtime map state for the fragment. The derived lists are recomputed whenever
 * evviMexLiveData or areaDataLiveData gets a new value.
 */
public final class EvviMexViewModel extends AndroidViewModel {
    /**
     * Static companion instance; ViewModelCompanion holds no state.
     */
    public static final ViewModelCompanion Companion = new ViewModelCompanion(null);
    /**
     * Assigned once in the static block from the class's simple name.
     */
    private static final String TAG;
    /**
     * Boxed flag that stays null until setZoomFlag is called.
     */
    private Boolean zoomFlag;
    private int gridSize;
    private int specification;
    /**
     * Integer quotient of the view size over the map size, fixed at construction; see the
     * constructor for how it rounds.
     */
    private final int viewToMapRatio;
    /**
     * Input for the label data. Setting it drives mapDataList and traceDataList, but
     * Transformations.map only recomputes while those derived LiveData have active observers.
     */
    private final MutableLiveData<LabelCollection> evviMexLiveData = new MutableLiveData<>();
    private final LiveData<List<MapData>> mapDataList;
    private final LiveData<List<TraceData>> traceDataList;
    /**
     * Plain list, separate from tracePointsLiveData; replacing one does not update the other.
     */
    private List<TracePointData> tracePoints = new ArrayList();
    private List<TraceData> traceList = new ArrayList();
    private final MutableLiveData<List<TracePointData>> tracePointsLiveData = new MutableLiveData<>();
    private final MutableLiveData<TracePointData> selectedPointLiveData = new MutableLiveData<>();
    private MutableLiveData<Integer> rowCountLiveData = new MutableLiveData<>();
    private MutableLiveData<Integer> colCountLiveData = new MutableLiveData<>();
    private final MutableLiveData<String> nameLiveData = new MutableLiveData<>();
    private final MutableLiveData<Integer> countLiveData = new MutableLiveData<>();
    private final MutableLiveData<String> noteLiveData = new MutableLiveData<>();
    private final MutableLiveData<Integer> indexLiveData = new MutableLiveData<>();
    private final MutableLiveData<String> labelLiveData = new MutableLiveData<>();
    private String mapName = "";
    private final MutableLiveData<AreaSlot> areaDataLiveData = new MutableLiveData<>();
    private final LiveData<MapData> mapAreaLiveData;
    private boolean enabled = true;
    /**
     * Both areas start null and change only through their setters.
     */
    private MapData primaryArea = null;
    private MapData secondaryArea = null;
    /**
     * Null until set; EvviMexFragment.captureCenteredBitmap throws if it is still null when the
     * zoom opens.
     */
    private ViewPort zoomTransform = null;
    private ViewPort viewportTransform = null;

    static {
        String simpleName = EvviMexViewModel.class.getSimpleName();
        Intrinsics.checkNotNullExpressionValue(simpleName, "EvviMexViewModel::class.java.simpleName");
        TAG = simpleName;
    }

    public final Boolean getZoomFlag() {
        return this.zoomFlag;
    }

    public final void setZoomFlag(Boolean bool) {
        this.zoomFlag = bool;
    }

    public EvviMexViewModel(final Application application) {
        super(application);
        Intrinsics.checkNotNullParameter(application, "application");
        // Each new label value is mapped on the main thread; a null value maps to a null list.
        LiveData<List<MapData>> mapData = Transformations.map(this.evviMexLiveData, new Function<LabelCollection, List<MapData>>() {
            @Override // androidx.arch.core.util.Function
            public final List<MapData> apply(LabelCollection obj) {
                return EvviMexViewModel.createMapDataList(obj);
            }
        });
        Intrinsics.checkNotNullExpressionValue(mapData, "map(evviMexData) { r…        mapDataList\n    }");
        this.mapDataList = mapData;
        LiveData<List<TraceData>> traceData = Transformations.map(this.evviMexLiveData, new Function<LabelCollection, List<TraceData>>() {
            @Override // androidx.arch.core.util.Function
            public final List<TraceData> apply(LabelCollection obj) {
                return EvviMexViewModel.createTraceDataList(obj);
            }
        });
        Intrinsics.checkNotNullExpressionValue(traceData, "map(evviMexData) { r…      traceDataList\n    }");
        this.traceDataList = traceData;
        // The area mapping keeps the constructor's application for resource lookups; a null
        // AreaSlot maps to null.
        LiveData<MapData> mapAreaData = Transformations.map(this.areaDataLiveData, new Function<AreaSlot, MapData>() {
            @Override // androidx.arch.core.util.Function
            public final MapData apply(AreaSlot obj) {
                return EvviMexViewModel.createMapArea(application, obj);
            }
        });
        Intrinsics.checkNotNullExpressionValue(mapAreaData, "map(areaData) { areaData…ta.mapVerticalSize)\n    }");
        this.mapAreaLiveData = mapAreaData;
        // Both sizes are whole pixels and the division truncates: 600 over 200 gives 3, 500 over
        // 200 gives 2, and a view smaller than the map gives 0. A map size of 0 throws
        // ArithmeticException here.
        this.viewToMapRatio = application.getResources().getDimensionPixelSize(R.dimen.rtm_view_size) / application.getResources().getDimensionPixelSize(R.dimen.rtm_map_size);
    }

    public final MutableLiveData<LabelCollection> getEvviMexData() {
        return this.evviMexLiveData;
    }

    public final LiveData<List<MapData>> getMapDataList() {
        return this.mapDataList;
    }

    public final LiveData<List<TraceData>> getTraceDataList() {
        return this.traceDataList;
    }

    public final List<TracePointData> getTracePoints() {
        return this.tracePoints;
    }

    public final void setTracePoints(List<TracePointData> list) {
        Intrinsics.checkNotNullParameter(list, "<set-?>");
        this.tracePoints = list;
    }

    public final MutableLiveData<List<TracePointData>> getTracePointsLiveData() {
        return this.tracePointsLiveData;
    }

    public final MutableLiveData<TracePointData> getSelectedPoint() {
        return this.selectedPointLiveData;
    }

    public final MutableLiveData<Integer> getRowCountLiveData() {
        return this.rowCountLiveData;
    }

    public final MutableLiveData<Integer> getColCountLiveData() {
        return this.colCountLiveData;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setEnabled(boolean z) {
        this.enabled = z;
    }

    public final MapData getPrimaryArea() {
        return this.primaryArea;
    }

    public final void setPrimaryArea(MapData mapData) {
        this.primaryArea = mapData;
    }

    public final MapData getSecondaryArea() {
        return this.secondaryArea;
    }

    public final void setSecondaryArea(MapData mapData) {
        this.secondaryArea = mapData;
    }

    public final int getSpecification() {
        return this.specification;
    }

    public final void setSpecification(int i) {
        this.specification = i;
    }

    public final MutableLiveData<AreaSlot> getAreaData() {
        return this.areaDataLiveData;
    }

    public final boolean hasAreaData() {
        // Checks only the current value, so it is false both before any area arrives and after the
        // value is set to null.
        return this.areaDataLiveData.getValue() != null;
    }

    public final LiveData<MapData> getMapAreaLiveData() {
        return this.mapAreaLiveData;
    }

    public final ViewPort getZoomTransform() {
        return this.zoomTransform;
    }

    public final void setZoomTransform(ViewPort viewPort) {
        this.zoomTransform = viewPort;
    }

    public final int getGridSize() {
        return this.gridSize;
    }

    public final void setGridSize(int i) {
        this.gridSize = i;
    }

    public final int getViewToMapRatio() {
        return this.viewToMapRatio;
    }

    public final ViewPort getViewportTransform() {
        return this.viewportTransform;
    }

    public final void setViewportTransform(ViewPort viewPort) {
        this.viewportTransform = viewPort;
    }

    public final List<TraceData> getTraceList() {
        return this.traceList;
    }

    /** 受信したリアルタイムマップ情報からマップデータ一覧を作成（未受信時はnull） */
    private static final List<MapData> createMapDataList(LabelCollection it) {
        // Null passes through, so observers can tell that nothing has been received; an empty
        // labelEntries gives an empty list, not null.
        if (it == null) {
            return null;
        }
        List<MapData> arrayList = new ArrayList<>();
        for (LabelEntry evviMex : it.labelEntries) {
            String evviMex2 = evviMex.label;
            // Each label must be non-null, or the check throws inside the mapping.
            Intrinsics.checkNotNullExpressionValue(evviMex2, "evviMex.evviMex");
            arrayList.add(new MapData(evviMex2));
        }
        return arrayList;
    }

    /** 受信したリアルタイムマップ情報からトレースデータ一覧を作成（未受信時・空の場合はnull） */
    private static final List<TraceData> createTraceDataList(LabelCollection it) {
        if (it == null) {
            return null;
        }
        List<TraceData> arrayList = new ArrayList<>();
        for (LabelValue trajectory : it.labelValues) {
            String trajectory2 = trajectory.value;
            Intrinsics.checkNotNullExpressionValue(trajectory2, "trajectory.trajectory");
            arrayList.add(new TraceData(trajectory2));
        }
        // Unlike createMapDataList, an empty result becomes null, so observers see null both
        // before data arrives and when no trace values are present.
        return arrayList.isEmpty() ? null : arrayList;
    }

    /** エリアデータからマップ表示用データを作成（原点はマップ中心からのオフセットに変換） */
    private static final MapData createMapArea(Application application, AreaSlot it) {
        Intrinsics.checkNotNullParameter(application, "$application");
        if (it == null) {
            return null;
        }
        // The map's side in pixels, from the rtm_map_size dimension.
        int sizePixel = application.getResources().getDimensionPixelSize(R.dimen.rtm_map_size);
        String originCoordinate = it.getOriginCoordinate();
        Intrinsics.checkNotNullExpressionValue(originCoordinate, "areaData.originCoordinate");
        String coordinateText = originCoordinate;
        // The origin is read as "x,y". Limit 2 keeps everything after the first comma in the
        // second part: "10,20,30" gives "10" and "20,30", which then fails to parse. A string
        // without a comma gives one element, so xy.get(1) throws IndexOutOfBoundsException.
        List<String> xy = new Regex(",").split(coordinateText, 2);
        String areaEditMap = it.getAreaEditMap();
        Intrinsics.checkNotNullExpressionValue(areaEditMap, "areaData.areaEditMap");
        String pngPath = areaEditMap;
        String specificationMode = it.getSpecificationMode();
        Intrinsics.checkNotNullExpressionValue(specificationMode, "areaData.specificationMode");
        // A non-numeric specification mode throws NumberFormatException out of the mapping
        // function.
        int spec = Integer.parseInt(specificationMode);
        // The same half-size is used to shift both X and Y.
        int horizontalCenter = sizePixel / 2;
        // The stored origin is the map center minus the received coordinate. With a 400 px map and
        // origin "150,120", the center is 200, so mapOriginX is 50 and mapOriginY is 80. Spaces
        // such as "150, 120" make parseInt throw NumberFormatException.
        int mapOriginX = horizontalCenter - Integer.parseInt(xy.get(0));
        int mapOriginY = horizontalCenter - Integer.parseInt(xy.get(1));
        Number mapHorizontalSize = it.getMapHorizontalSize();
        Intrinsics.checkNotNullExpressionValue(mapHorizontalSize, "areaData.mapHorizontalSize");
        // Width and height are cut to int with intValue, dropping any fraction.
        int mapWidth = mapHorizontalSize.intValue();
        Number mapVerticalSize = it.getMapVerticalSize();
        Intrinsics.checkNotNullExpressionValue(mapVerticalSize, "areaData.mapVerticalSize");
        return new MapData(pngPath, spec, mapOriginX, mapOriginY, mapWidth, mapVerticalSize.intValue());
    }
}
