/*
 * Calls the device endpoints for maps, areas, schedules, messages, status and errors, and in
 * several methods also reads or writes the shared RuloState singleton. Most calls use the primary
 * client, while the realtime map, the map lock restart and the per-sequence map info use the
 * secondary one. For the map sync, fetchMapInfoSeqNumberSince gets the server's sequence list,
 * syncMapInfoSeqNumber stores entries for it in RuloState, and syncAreas rebuilds the named area
 * models from the eight channels. Parse failures become ScheduleException with a resource message,
 * some declared and some thrown through @SneakyThrows. Schedules are shifted by
 * ScheduleUtil.applyTimeOffset on the way out and on the way back in.
 */
package app.api;

import android.content.Context;

import com.zennolor.GRS830.R;

import app.download.ApiResponse;
import app.download.BaseApiClient;
import app.exception.AreaModel;
import app.exception.ScheduleException;
import app.exception.ScheduleUtil;
import app.map.data.AreaEdit;
import app.map.data.AreaEditList;
import app.map.data.AreaSlot;
import app.map.data.CellExclusion;
import app.map.data.CleaningCommand;
import app.map.data.CleaningScheduleList;
import app.map.data.ErrorInfo2;
import app.map.data.MapHistorySeqList;
import app.map.data.MapPayload;
import app.map.data.MannerModeRequest;
import app.map.data.NoticeList;
import app.map.data.NoticeRef;
import app.map.data.ProcessResult;
import app.map.data.RuloCleaningSchedule;
import app.map.data.RuloCommandStatus;
import app.map.data.RuloInfoList;
import app.map.data.RuloLockResult;
import app.map.data.RuloMapData;
import app.map.data.RuloStatus;
import app.map.data.SelectRuloRequest;
import app.util.AppLogger;
import com.google.gson.Gson;
import lombok.SneakyThrows;
import rulo.state.RuloState;

import java.util.List;
import java.util.Locale;

/**
 * Thin wrapper over the device REST endpoints. Each URL is a string resource plus a formatted
 * query, each request body is serialised with Gson, and each response goes through one of the
 * parsers at the bottom.
 */
public class RuloApi {
    private static final String TAG = "h";

    /**
     * Passed to every client call, and used to resolve the endpoint strings and the message of
     * each ScheduleException.
     */
    private Context context;

    public RuloApi(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * frame is formatted with the US locale, so its digits in the query are always ASCII, and a
     * null frame is written as the text null. The request goes through the secondary client.
     */
    public MapPayload fetchEvviMex(Integer frame) throws ScheduleException {
        ApiResponse response = BaseApiClient.createSecondary().get2(
                getContext(),
                getContext().getString(R.string.api_rulo_realtime_map) + String.format(Locale.US, "?frame_no=%d", frame));
        return parseEvviMexData(response);
    }

    public CellExclusion searchArea(AreaEditList areaData) {
        Gson jsonConverter = new Gson();
        ApiResponse response = BaseApiClient.createPrimary().post(
                getContext(),
                getContext().getString(R.string.api_rulo_search_area),
                jsonConverter.toJson(areaData, AreaEditList.class));
        return parseAreaSearch(response);
    }

    /**
     * Builds one request covering channel indices 0 to 7, pairs each with that channel's last
     * update time from RuloState, and sends it through searchArea. getChannelByIndex must return a
     * channel for each of those eight indices.
     */
    public CellExclusion searchAllAreas() {
        RuloState manager = RuloState.getInstance();
        AreaEditList request = new AreaEditList();
        request.initEntries();
        request.setRuloId(manager.getRuloId());
        for (Integer i = 0; i < 8; i++) {
            request.updateEntry(i, manager.getChannelByIndex(i).getLastUpdateDatetime());
        }
        return searchArea(request);
    }

    /**
     * Asks the server for map sequences updated since the latest stored map and returns whether
     * any comes after RuloState's current index. When the data map is empty, or findLatestData
     * returns null, the fixed early date is sent instead. For example, an empty map puts
     * map_update_datetime=1900-01-01T00:00:00 in the query.
     */
    public boolean hasNewerMapHistory() {
        RuloState manager = RuloState.getInstance();
        String mapUpdateDate = "1900-01-01T00:00:00";
        if (manager.getDataMap() != null && manager.getDataMap().size() > 0) {
            RuloMapData currentData = manager.findLatestData();
            if (currentData != null) {
                mapUpdateDate = currentData.getMapUpdateDatetime();
            }
        }
        MapHistorySeqList serverSeq = fetchMapInfoSeqNumberSince(manager.getRuloId(), mapUpdateDate);
        return serverSeq.hasSeqAfter(manager.getCurrentIndex());
    }

    /**
     * The reply is not read, so the caller gets no sign of whether the command was accepted.
     */
    public void postOperation(CleaningCommand cleaningCommand) {
        Gson jsonConverter = new Gson();
        BaseApiClient.createPrimary().post(
                getContext(),
                getContext().getString(R.string.api_rulo_operation),
                jsonConverter.toJson(cleaningCommand, CleaningCommand.class));
    }

    /**
     * As with postOperation, the response is discarded.
     */
    public void selectRulo(SelectRuloRequest selectRuloRequest) {
        Gson jsonConverter = new Gson();
        BaseApiClient.createPrimary().post(
                getContext(),
                getContext().getString(R.string.api_rulo_select_rulo),
                jsonConverter.toJson(selectRuloRequest, SelectRuloRequest.class));
    }

    /**
     * Goes through the secondary client. It returns the lock state parsed from the reply, a new
     * object rather than the one passed in.
     */
    public RuloLockResult restartMapLock(RuloLockResult ruloLock) throws ScheduleException {
        Gson jsonConverter = new Gson();
        ApiResponse response = BaseApiClient.createSecondary().post(
                getContext(),
                getContext().getString(R.string.api_rulo_restart_maplock),
                jsonConverter.toJson(ruloLock, RuloLockResult.class));
        return parseLockInfo(response);
    }

    /**
     * Parse failures reach the caller as the declared ScheduleException.
     */
    public ProcessResult updateAreaData(AreaEdit areaData) throws ScheduleException {
        Gson jsonConverter = new Gson();
        ApiResponse response = BaseApiClient.createPrimary().post(
                getContext(),
                getContext().getString(R.string.api_rulo_update_areadata),
                jsonConverter.toJson(areaData, AreaEdit.class));
        return parseUpdateAreaData(response);
    }

    /**
     * Schedule times are shifted with applyTimeOffset in the true direction before sending, the
     * counterpart of the false direction that fetchSchedule applies on reading. The passed
     * schedule is changed in place, because its list is replaced by the shifted one.
     */
    public void postSchedule(RuloCleaningSchedule schedule) {
        schedule.setCleaningSchedules(ScheduleUtil.applyTimeOffset(schedule.getCleaningSchedules(), true));

        Gson jsonConverter = new Gson();
        BaseApiClient.createPrimary().post(
                getContext(),
                getContext().getString(R.string.api_rulo_schedule),
                jsonConverter.toJson(schedule, RuloCleaningSchedule.class));
    }

    /**
     * Returns the command status parsed from the reply. A conversion failure becomes the declared
     * ScheduleException.
     */
    public RuloCommandStatus updateMapInfo(RuloCommandStatus mapUpdate) throws ScheduleException {
        Gson jsonConverter = new Gson();
        ApiResponse response = BaseApiClient.createPrimary().post(
                getContext(),
                getContext().getString(R.string.api_rulo_map_update),
                jsonConverter.toJson(mapUpdate, RuloCommandStatus.class));
        return parseMapUpdate(response);
    }

    /**
     * Delegates to syncMapInfoSeqNumber, so this call also writes entries into RuloState.
     */
    public MapHistorySeqList fetchMapInfoSeqNumber() {
        RuloState.getInstance();

        return syncMapInfoSeqNumber();
    }

    /**
     * areaEditStatus is appended straight after the endpoint resource and again as the
     * area_edit_status query value. ruloId goes in as rulo_id.
     */
    public AreaSlot fetchAreaData(String ruloId, String areaEditStatus) {
        ApiResponse response = BaseApiClient.createPrimary().get2(
                getContext(),
                getContext().getString(R.string.api_rulo_search_area) + String.format("%s?rulo_id=%s&area_edit_status=%s", areaEditStatus, ruloId, areaEditStatus));
        return parseAreaData(response);
    }
    
    /**
     * Refreshes the area models. Each listed name is first fetched from the server and copied
     * into its channel. Then all eight local channels are turned into models. The network loop
     * must run first so that the local loop reads the copied data. getChannelByName must find
     * every listed name.
     */
    public void syncAreas(List<String> namesToSkipNetwork) {
        RuloState state = RuloState.getInstance();
        RuloMapData mapData = state.getCurrentData();
        // Built once from the current map and shared by every cleared channel, so those names all
        // map to the same AreaModel instance.
        AreaModel clearAreaModel = AreaModel.fromMapData(mapData);
        // Networked channels
        if (namesToSkipNetwork != null) {
            for (int i = 0; i < namesToSkipNetwork.size(); i++) {
                String areaName = namesToSkipNetwork.get(i);
                AreaSlot areaData = fetchAreaData(state.getRuloId(), areaName);
                // The fetched slot's data is copied into the channel found by this name rather
                // than replacing that channel object.
                state.getChannelByName(areaName).copyFrom(areaData);
                // The old model for this name is dropped. Names 11 to 18 are put back by the loop
                // below, while any other name stays removed.
                state.getNamedData().remove(areaName);
            }
        }
        // Local channels
        for (int i = 0; i < 8; i++) {
            AreaSlot areaData = state.getChannelByIndex(i);
            // Index i becomes the name i + 11, so indices 0 to 7 give the names 11 to 18.
            String areaName = String.valueOf(i + 11);
            if (areaData.getClearFlag()) {
                state.getNamedData().put(areaName, clearAreaModel);
            } else {
                // mapData must not be null here, since hasTopLeftCoordinate is called on it for
                // each channel that is not cleared.
                AreaModel areaModel = AreaModel.fromAreaSlot(areaData, mapData.hasTopLeftCoordinate());
                state.getNamedData().put(areaName, areaModel);
            }
        }
    }

    /**
     * A conversion failure in the owner info reply arrives as an undeclared ScheduleException.
     */
    public RuloInfoList fetchOwnerInfo() {
        ApiResponse response = BaseApiClient.createPrimary().get2(
                getContext(),
                getContext().getString(R.string.api_rulo_owner_info));
        return parseOwnerInfo(response);
    }

    /**
     * parseNoticeDates runs on the parsed list before it is returned, so this relies on the parser
     * producing a list.
     */
    public NoticeList fetchMessages() {
        BaseApiClient client = BaseApiClient.createPrimary();
        ApiResponse response = client.get2(
                getContext(),
                getContext().getString(R.string.api_rulo_messages));
        NoticeList messageData = parseMessageData(response);
        messageData.parseNoticeDates();
        return messageData;
    }

    /**
     * Posts to the same endpoint resource that fetchMessages reads.
     */
    public void postMessages(NoticeRef messageRef) {
        Gson jsonConverter = new Gson();
        BaseApiClient.createPrimary().post(
                getContext(),
                getContext().getString(R.string.api_rulo_messages),
                jsonConverter.toJson(messageRef, NoticeRef.class));
    }

    public RuloStatus fetchBodyStatus(String ruloId) {
        // Same as fetchBodyStatusByType with a get type of 0.
        return fetchBodyStatusByType(ruloId, 0);
    }

    /**
     * i is sent unchanged as get_type. For example, ruloId R1 with i 2 gives
     * ?rulo_id=R1&get_type=2.
     */
    public RuloStatus fetchBodyStatusByType(String ruloId, int i) {
        ApiResponse response = BaseApiClient.createPrimary().get2(
                getContext(),
                getContext().getString(R.string.api_rulo_body_status) + String.format("?rulo_id=%s&get_type=%d", ruloId, i));
        return parseBodyData(response);
    }

    /**
     * Schedules read from the server are shifted with applyTimeOffset in the false direction
     * before returning, the counterpart of the true direction postSchedule uses.
     */
    public CleaningScheduleList fetchSchedule(String ruloId) {
        ApiResponse response = BaseApiClient.createPrimary().get2(
                getContext(),
                getContext().getString(R.string.api_rulo_schedule) + String.format("?rulo_id=%s", ruloId));
        CleaningScheduleList cleaningScheduleList = parseScheduleData(response);
        cleaningScheduleList.setCleaningSchedules(ScheduleUtil.applyTimeOffset(cleaningScheduleList.getCleaningSchedules(), false));
        return cleaningScheduleList;
    }

    /**
     * Unlike fetchSchedule, this declares the ScheduleException its parser throws.
     */
    public ErrorInfo2 fetchErrorInfo(String ruloId) throws ScheduleException {
        ApiResponse response = BaseApiClient.createPrimary().get2(
                getContext(),
                getContext().getString(R.string.api_rulo_error_info) + String.format("?rulo_id=%s", ruloId));
        return parseErrorInfo(response);
    }

    /**
     * The reply is discarded.
     */
    public void postMannerStatus(MannerModeRequest mannerStatusRequest) {

        Gson jsonConverter = new Gson();
        BaseApiClient.createPrimary().post(
                getContext(),
                getContext().getString(R.string.api_rulo_manner_status),
                jsonConverter.toJson(mannerStatusRequest, MannerModeRequest.class));
    }

    /**
     * Fetches one stored map through the secondary client. mapHistorySeq is placed both directly
     * after the endpoint resource and as the map_history_seq query value.
     */
    public RuloMapData fetchMapInfo(String ruloId, Integer mapHistorySeq) {
        ApiResponse response = BaseApiClient.createSecondary().get2(
                getContext(),
                getContext().getString(R.string.api_rulo_map_info) + String.format("%d?rulo_id=%s&map_history_seq=%d", mapHistorySeq, ruloId, mapHistorySeq));
        return parseMapInfo(response);
    }

    /**
     * For each sequence the server lists since RuloState's latest registration date, this records
     * that its map data is not yet fetched. A sequence of 0 or more gets a new entry with
     * mapDataGet false and that registration date. A value of -1 flags the current data as not
     * fetched, creating it when absent. Other negative values are skipped. For example, the list
     * 4, -1, -3 stores an entry under 4, marks the current data and ignores -3.
     */
    public MapHistorySeqList syncMapInfoSeqNumber() {
        RuloState McManager = RuloState.getInstance();
        String latestSubRegistrationDate = McManager.getLatestRegistrationDate();
        MapHistorySeqList mapStatus = fetchMapInfoSeqNumberSince(
                McManager.getRuloId(),
                latestSubRegistrationDate);
        if (mapStatus.getMapHistorySeqCount() != 0) {
            for (int i = 0; i < mapStatus.getMapHistorySeqCount(); i++) {
                int seqNumber = mapStatus.getMapHistorySeqAt(i);
                if (seqNumber >= 0) {
                    McManager.getMapData(mapStatus.getMapHistorySeqAt(i));
                    RuloMapData mapData = new RuloMapData();
                    // The sequence is kept as text inside the entry, while the map key stays an
                    // int.
                    mapData.setMapHistorySeq(Integer.toString(mapStatus.getMapHistorySeqAt(i)));
                    mapData.setMapDataGet(false);
                    mapData.setMapUpdateDatetime(latestSubRegistrationDate);

                    McManager.putMapData(mapStatus.getMapHistorySeqAt(i), mapData);
                } else if (seqNumber == -1) {
                    // For -1 no new sequence entry is created; the flag is set on the current data
                    // object itself.
                    RuloMapData mapData = McManager.getCurrentData();
                    if (mapData == null) {
                        mapData = new RuloMapData();
                    }
                    mapData.setMapDataGet(false);
                    // Set back so that a newly created object also becomes the current data.
                    McManager.setCurrentData(mapData);
                }
            }
        }
        return mapStatus;
    }

    public MapHistorySeqList fetchMapInfoSeqNumberSince(String ruloId, String mapDatetime) {
        // mapDatetime is placed into the query as given, in the same form as the early date used
        // by hasNewerMapHistory.
        ApiResponse response = BaseApiClient.createPrimary().get2(
                getContext(),
                getContext().getString(R.string.api_rulo_map_info) + String.format("?rulo_id=%s&map_update_datetime=%s", ruloId, mapDatetime));
        return parseMapInfoSeqNumber(response);
    }

    /* Relevant content parsers */

    @SneakyThrows
    private RuloStatus parseBodyData(ApiResponse result) {
        // The whole response is appended to the verbose log through its toString.
        AppLogger.logVerbose(TAG, "convertBodyDataResponse START" + result);

        try {
            Gson apiClient = new Gson();
            RuloStatus model = apiClient.fromJson(result.getBody(), RuloStatus.class);
            AppLogger.logVerbose(TAG, "convertBodyDataResponse END" + model);
            return model;
        } catch (Exception e) {
            // Any exception during conversion is caught and rethrown as ScheduleException with the
            // resource message, keeping the original as its cause.
            AppLogger.logDebug(TAG, "convert Throw Exception " + e);
            // @SneakyThrows lets this checked exception leave the method undeclared, so
            // fetchBodyStatus and fetchBodyStatusByType pass it on without a throws clause.
            throw new ScheduleException(getContext().getString(R.string.msg_could_not_acquire), e);
        }
    }

    private RuloCommandStatus parseMapUpdate(ApiResponse result) throws ScheduleException {
        AppLogger.logVerbose(TAG, "convertMapInfoResponse START" + result);

        try {
            Gson apiClient = new Gson();
            RuloCommandStatus model = apiClient.fromJson(result.getBody(), RuloCommandStatus.class);
            AppLogger.logVerbose(TAG, "convertMapInfoResponse END" + model);
            return model;
        } catch (Exception e) {
            AppLogger.logDebug(TAG, "convert Throw Exception " + e);
            // Declared, so updateMapInfo declares it too.
            throw new ScheduleException(getContext().getString(R.string.msg_could_not_acquire), e);
        }
    }

    private ErrorInfo2 parseErrorInfo(ApiResponse result) throws ScheduleException {
        AppLogger.logVerbose(TAG, "convertGetErrorInfoResponse START" + result);

        try {
            Gson apiClient = new Gson();
            ErrorInfo2 model = apiClient.fromJson(result.getBody(), ErrorInfo2.class);
            AppLogger.logVerbose(TAG, "convertGetErrorInfoResponse END" + model);
            return model;
        } catch (Exception e) {
            AppLogger.logDebug(TAG, "convert Throw Exception " + e);
            // Declared, so fetchErrorInfo declares it too.
            throw new ScheduleException(getContext().getString(R.string.msg_could_not_acquire), e);
        }
    }

    private RuloLockResult parseLockInfo(ApiResponse result) throws ScheduleException {
        AppLogger.logVerbose(TAG, "convertGetLockInfoResponse START" + result);

        try {
            Gson apiClient = new Gson();
            RuloLockResult model = apiClient.fromJson(result.getBody(), RuloLockResult.class);
            AppLogger.logVerbose(TAG, "convertGetLockInfoResponse END" + model);
            return model;
        } catch (Exception e) {
            AppLogger.logDebug(TAG, "convert Throw Exception " + e);
            // Declared, so restartMapLock declares it too.
            throw new ScheduleException(getContext().getString(R.string.msg_could_not_acquire), e);
        }
    }

    private ProcessResult parseUpdateAreaData(ApiResponse result) throws ScheduleException {
        AppLogger.logVerbose(TAG, "convertUpdateAreaDataResponse START" + result);

        try {
            Gson apiClient = new Gson();
            ProcessResult model = apiClient.fromJson(result.getBody(), ProcessResult.class);
            AppLogger.logVerbose(TAG, "convertUpdateAreaDataResponse END" + model);
            return model;
        } catch (Exception e) {
            AppLogger.logDebug(TAG, "convert Throw Exception " + e);
            // Declared, so updateAreaData declares it too.
            throw new ScheduleException(getContext().getString(R.string.msg_could_not_acquire), e);
        }
    }

    private MapPayload parseEvviMexData(ApiResponse result) throws ScheduleException {
        AppLogger.logVerbose(TAG, "convertEvviMexDataResponse START" + result);

        try {
            Gson apiClient = new Gson();
            MapPayload model = apiClient.fromJson(result.getBody(), MapPayload.class);
            AppLogger.logVerbose(TAG, "convertEvviMexDataResponse END" + model);
            return model;
        } catch (Exception e) {
            AppLogger.logDebug(TAG, "convert Throw Exception " + e);
            // Declared, so fetchEvviMex declares it too.
            throw new ScheduleException(getContext().getString(R.string.msg_could_not_acquire), e);
        }
    }

    @SneakyThrows
    private AreaSlot parseAreaData(ApiResponse result) {
        AppLogger.logVerbose(TAG, "convertAreaDataResponse START" + result);

        try {
            Gson apiClient = new Gson();
            AreaSlot model = apiClient.fromJson(result.getBody(), AreaSlot.class);
            AppLogger.logVerbose(TAG, "convertAreaDataResponse END" + model);
            return model;
        } catch (Exception e) {
            AppLogger.logDebug(TAG, "convert Throw Exception " + e);
            // Thrown undeclared through @SneakyThrows, so fetchAreaData and syncAreas pass it on
            // without declaring it. syncAreas then stops with RuloState possibly only partly
            // updated.
            throw new ScheduleException(getContext().getString(R.string.msg_could_not_acquire), e);
        }
    }

    @SneakyThrows
    private CellExclusion parseAreaSearch(ApiResponse result) {
        AppLogger.logVerbose(TAG, "convertAreaSearchResponse START" + result);

        try {
            Gson apiClient = new Gson();
            CellExclusion model = apiClient.fromJson(result.getBody(), CellExclusion.class);
            AppLogger.logVerbose(TAG, "convertAreaSearchResponse END" + model);
            return model;
        } catch (Exception e) {
            AppLogger.logDebug(TAG, "convert Throw Exception " + e);
            // Reaches searchArea and searchAllAreas undeclared.
            throw new ScheduleException(getContext().getString(R.string.msg_could_not_acquire), e);
        }
    }

    @SneakyThrows
    private RuloInfoList parseOwnerInfo(ApiResponse result) {
        AppLogger.logVerbose(TAG, "convertOwnerInfoResponse START" + result);

        try {
            Gson apiClient = new Gson();
            RuloInfoList model = apiClient.fromJson(result.getBody(), RuloInfoList.class);
            AppLogger.logVerbose(TAG, "convertOwnerInfoResponse END" + model);
            return model;
        } catch (Exception e) {
            AppLogger.logDebug(TAG, "convert Throw Exception " + e);
            // Reaches fetchOwnerInfo undeclared.
            throw new ScheduleException(getContext().getString(R.string.msg_could_not_acquire), e);
        }
    }

    @SneakyThrows
    private RuloMapData parseMapInfo(ApiResponse result) {
        AppLogger.logVerbose(TAG, "convertMapInfoResponse START" + result);

        try {
            Gson apiClient = new Gson();
            RuloMapData model = apiClient.fromJson(result.getBody(), RuloMapData.class);
            AppLogger.logVerbose(TAG, "convertMapInfoResponse END" + model);
            return model;
        } catch (Exception e) {
            AppLogger.logDebug(TAG, "convert Throw Exception " + e);
            // Reaches fetchMapInfo undeclared.
            throw new ScheduleException(getContext().getString(R.string.msg_could_not_acquire), e);
        }
    }

    @SneakyThrows
    private NoticeList parseMessageData(ApiResponse result) {
        AppLogger.logVerbose(TAG, "convertMessageDataResponse START" + result);

        try {
            Gson apiClient = new Gson();
            NoticeList model = apiClient.fromJson(result.getBody(), NoticeList.class);
            AppLogger.logVerbose(TAG, "convertMessageDataResponse END" + model);
            return model;
        } catch (Exception e) {
            AppLogger.logDebug(TAG, "convert Throw Exception " + e);
            // Reaches fetchMessages undeclared, before parseNoticeDates can run.
            throw new ScheduleException(getContext().getString(R.string.msg_could_not_acquire), e);
        }
    }

    @SneakyThrows
    private CleaningScheduleList parseScheduleData(ApiResponse result) {
        AppLogger.logVerbose(TAG, "convertScheduleDataResponse START" + result);

        try {
            Gson apiClient = new Gson();
            CleaningScheduleList model = apiClient.fromJson(result.getBody(), CleaningScheduleList.class);
            AppLogger.logVerbose(TAG, "convertScheduleDataResponse END" + model);
            return model;
        } catch (Exception e) {
            AppLogger.logDebug(TAG, "convert Throw Exception " + e);
            // Reaches fetchSchedule undeclared, before the time offset is applied.
            throw new ScheduleException(getContext().getString(R.string.msg_could_not_acquire), e);
        }
    }

    @SneakyThrows
    private MapHistorySeqList parseMapInfoSeqNumber(ApiResponse result) {
        AppLogger.logVerbose(TAG, "convertMapInfoSeqNumberResponse START" + result);

        try {
            Gson apiClient = new Gson();
            MapHistorySeqList model = apiClient.fromJson(result.getBody(), MapHistorySeqList.class);
            AppLogger.logVerbose(TAG, "convertMapInfoSeqNumberResponse END" + model);
            return model;
        } catch (Exception e) {
            AppLogger.logDebug(TAG, "convert Throw Exception " + e);
            // Reaches fetchMapInfoSeqNumberSince undeclared, and through it hasNewerMapHistory,
            // syncMapInfoSeqNumber and fetchMapInfoSeqNumber. In syncMapInfoSeqNumber it is thrown
            // before any entry is written.
            throw new ScheduleException(getContext().getString(R.string.msg_could_not_acquire), e);
        }
    }
}
