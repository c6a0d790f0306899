/*
 * Loads everything the top screen shows for the selected device in one background pass. It
 * rebuilds the device registry from the owner info, picks the selected device, then fetches body
 * status, map, messages, area data and schedule into activity.ruloManager. The result is FALSE
 * when no device can be selected, null when handleException ran, and TRUE on success; onPostResult
 * branches on these three outcomes. A failed body-status fetch is held back and rethrown only
 * after the other data has loaded. Every path clears the activity's refresh request before
 * returning.
 */
package com.zennolor.GRS830.activity.apptopmenu;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.mydevice.MyDeviceRegistrationActivity;

import app.api.DeviceListApi;
import app.api.RuloApi;
import app.exception.AreaModel;
import app.exception.BaseAreaFragment;
import app.exception.ChangeNotifier;
import app.exception.ScheduleException;
import app.map.data.AreaSlot;
import app.map.data.CellExclusion;
import app.map.data.CleaningScheduleList;
import app.map.data.NoticeList;
import app.map.data.RuloInfoList;
import app.map.data.RuloMapData;
import app.map.data.RuloStatus;
import app.api.ApiException;
import rulo.state.EntryRegistry;
import rulo.state.StoredEntry;
import app.lock.BaseTask;
import app.util.AppLogger;
import app.util.PreferenceStore;

import java.net.SocketTimeoutException;
import java.util.List;

class InitRuloDisplayTask extends BaseTask<Void, Void, Boolean> {
    final AppTopActivity activity;

    InitRuloDisplayTask(AppTopActivity activity, Context context, boolean inDialog) {
        super(context, inDialog);
        this.activity = activity;
    }

    /**
     * Returns null so that onPostResult takes its failure branch. The two checks are independent
     * and both can fire: the communication error shows when the activity reports its device
     * condition invalid, and the inner text shows for a BaseAreaFragment exception or one caused
     * by a socket timeout.
     */
    @Override
    protected Boolean handleException(Exception exception) {
        AppLogger.logDebug(AppTopActivity.TAG, "initRuloDisplayState catchException return.");
        super.handleException(exception);
        if (!activity.isRuloConditionValid()) {
            activity.showCommunicationErrorOnUiThread();
        }
        if ((exception instanceof BaseAreaFragment) || (exception.getCause() instanceof SocketTimeoutException)) {
            activity.showRuloInnerText();
        }
        return null;
    }

    @Override
    protected Boolean runInBackground(Void mode) {
        try {
            activity.resetRefreshState();
            DeviceListApi deviceListApi = new DeviceListApi(activity.getBaseContext());
            deviceListApi.fetchAllDevices().save(activity.getBaseContext());
            RuloApi repository = new RuloApi(activity.getBaseContext());
            EntryRegistry registry = EntryRegistry.getInstance();
            // The registry entries and ruloManager channels are emptied before rebuilding, so
            // entries from a previous load never mix with the new list.
            registry.getEntries().clear();
            activity.ruloManager.resetAllChannels();
            RuloInfoList results = repository.fetchOwnerInfo();
            PreferenceStore.removeRuloData(context, results);
            StoredEntry fetchRulo;
            List<StoredEntry> rulos = registry.getEntries();
            for (int i = 0; i < results.getTreatRuloInfos().size(); i++) {
                fetchRulo = new StoredEntry();
                fetchRulo.id = results.getTreatRuloInfos().get(i).ruloId;
                fetchRulo.title = registry.findName(activity, fetchRulo.id);
                fetchRulo.setLabel(results.getTreatRuloInfos().get(i).ruloName);
                // ruloSelectStatus must parse as a decimal integer; otherwise parseInt throws and
                // the outer catch routes the task to handleException.
                fetchRulo.type = Integer.parseInt(results.getTreatRuloInfos().get(i).ruloSelectStatus);
                fetchRulo.url = results.getTreatRuloInfos().get(i).ruloRegistDatetime;
                rulos.add(fetchRulo);
            }
            String targetRuloId = PreferenceStore.loadSelectedRuloId(context);
            // An empty stored id falls back to the registry's active entry and saves that entry's
            // id. A non-empty stored id is looked up among the entries just rebuilt.
            if (targetRuloId.isEmpty()) {
                fetchRulo = registry.getActiveEntry();
                if (fetchRulo != null) {
                    PreferenceStore.saveSelectedRuloId(context, fetchRulo.id);
                }
            } else {
                fetchRulo = registry.findEntry(targetRuloId);
            }
            // With entries present but no match, a status request is still sent for the stored id.
            // Its result is discarded, and the task then returns FALSE below.
            if ((fetchRulo == null) && (rulos.size() != 0)) {
                repository.fetchBodyStatusByType(PreferenceStore.loadSelectedRuloId(context), 0);
            }
            // With no selectable device, FALSE makes onPostResult open device registration
            // and finish this activity.
            if (fetchRulo == null) {
                activity.clearRefreshRequest();
                return Boolean.FALSE;
            }
            // The label set here is overwritten by the nickname if the status fetch below
            // succeeds. The id and stored preferences are synced only when the id or registration
            // date differs from what ruloManager holds.
            activity.ruloManager.setRuloCode(fetchRulo.getLabel());
            if (fetchRulo.id != null && (!fetchRulo.id.equals(activity.ruloManager.getRuloId()) || !fetchRulo.url.equals(activity.ruloManager.getRegistrationDate()))) {
                activity.ruloManager.setRuloId(fetchRulo.id);
                PreferenceStore.syncRuloState(context, activity.ruloManager.getRuloId(), fetchRulo.url);
            }
            // Holds a failed status fetch so that the map, messages, areas and schedule still
            // load; it is rethrown at the end.
            ScheduleException exception1 = null;
            try {
                RuloStatus ruloStatus = repository.fetchBodyStatusByType(activity.ruloManager.getRuloId(), 0);
                activity.ruloManager.setTargetIndex(ruloStatus.getOperationCondition());
                activity.ruloManager.setRetryCount(ruloStatus.getCommandRequestStatus());
                activity.ruloManager.setRescueCount(ruloStatus.getElapsedTime());
                activity.ruloManager.setSkipCount(ruloStatus.getErrorStatus());
                activity.ruloManager.setErrorCount(ruloStatus.getChargeStopStatus());
                activity.ruloManager.setMaxDustVolume(ruloStatus.getMaxDustVolume());
                activity.ruloManager.setSequenceNo(ruloStatus.getCleaningMode());
                activity.ruloManager.setRuloCode(ruloStatus.getNickName());
                activity.ruloManager.setDeviceName(ruloStatus.getMannerModeStatus());
            } catch (ApiException e) {
                exception1 = e;
                AppLogger.logVerbose(AppTopActivity.TAG, "initRuloDisplayState getBodyInformation failed. ");
            } catch (ScheduleException exception) {
                exception1 = exception;
                AppLogger.logVerbose(AppTopActivity.TAG, "initRuloDisplayState getBodyInformation failed.");
            }
            // cleanUpUnread is a static flag that RuloStateLoadTask also sets from
            // hasNewerMapHistory.
            AppTopActivity.cleanUpUnread = repository.hasNewerMapHistory();
            activity.ruloManager.setCurrentData(repository.fetchMapInfo(activity.ruloManager.getRuloId(), -1));
            activity.ruloManager.getCurrentData().setMapDataGet(true);
            NoticeList messages = activity.reportSender.fetchMessages();
            activity.ruloManager.setStatusInfo(messages);
            CellExclusion exclusions = repository.searchAllAreas();
            List<String> channels = exclusions.getAreaEditStatuses();
            activity.ruloManager.setExclusionExtendedCell(exclusions.getExclusionExtendedCell());
            AreaSlot data;
            // A null edit-status list skips per-channel loading. Otherwise each listed channel's
            // area data is fetched and registered under that channel id.
            if (channels != null) {
                for (int i = 0; i < channels.size(); i++) {
                    data = repository.fetchAreaData(activity.ruloManager.getRuloId(), channels.get(i));
                    activity.ruloManager.registerChannel(channels.get(i), data);
                }
            }
            RuloMapData map = activity.ruloManager.getCurrentData();
            String areaId;
            AreaModel mapModel = null;
            // The whole-map model is built only from a map that has a garbage map and is flagged
            // as fetched. If the map does not qualify or the build throws, mapModel stays null,
            // and areas that fall back to it store null.
            if ((map != null) && (map.getGarbageMap() != null) && map.isMapDataGet()) {
                try {
                    mapModel = AreaModel.fromMapData(map);
                } catch (Exception e) {
                    AppLogger.logError(AppTopActivity.TAG, e);
                }
            }
            // area ids "11" to "18"
            for (int i = 0; i < 8; i++) {
                areaId = String.valueOf(i + 11);
                data = repository.fetchAreaData(activity.ruloManager.getRuloId(), areaId);
                // Cleared slots take the whole-map model. Otherwise the slot's own model is built,
                // and any failure there, including a null map, falls back to the whole-map model.
                if (data.getClearFlag()) {
                    activity.ruloManager.putNamedData(areaId, mapModel);
                } else {
                    try {
                        activity.ruloManager.putNamedData(areaId, AreaModel.fromAreaSlot(data, map.hasTopLeftCoordinate()));
                    } catch (Exception e) {
                        AppLogger.logError(AppTopActivity.TAG, e);
                        activity.ruloManager.putNamedData(areaId, mapModel);
                    }
                }
            }

            CleaningScheduleList schedule = activity.reportSender.fetchSchedule(activity.ruloManager.getRuloId());
            activity.ruloManager.setCallbacks(schedule);
            // Thrown only now, after all other data is stored, so the outer catch reports it and
            // the spinner call below is skipped.
            if (exception1 != null) {
                throw exception1;
            }
            // The load is done: the pull-to-refresh spinner ends, on the UI thread, as a view
            // touched from this background thread throws and would fail the load.
            if (activity.swipeRefreshLayout != null) {
                activity.runOnUiThread(() -> activity.swipeRefreshLayout.setRefreshing(false));
            }
        } catch (Exception e) {
            // Any failure, including the rethrown status error, clears the refresh request before
            // handleException produces the null result.
            activity.clearRefreshRequest();
            return handleException(e);
        }
        activity.clearRefreshRequest();
        return Boolean.TRUE;
    }

    @Override
    protected void onPostResult(Boolean result) {
        // Cleared first, whatever the outcome. FALSE opens device registration with CLEAR_TOP and
        // finishes the activity, skipping resetOperationState.
        activity.isInitRuloDisplay = false;
        if (result != null) {
            if (!result) {
                AppLogger.logDebug(AppTopActivity.TAG, "initRuloDisplayState onPostedExecute return.");
                Intent intent = new Intent(context, MyDeviceRegistrationActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                activity.finish();
                return;

            }
            // The device-switching area is visible only with two or more entries. Only the TRUE
            // branch notifies listeners through notifyChanged(0).
            if (EntryRegistry.getInstance().getEntries().size() <= 1) {
                activity.findViewById(R.id.deviceSwitchingArea).setVisibility(View.INVISIBLE);
            } else {
                activity.findViewById(R.id.deviceSwitchingArea).setVisibility(View.VISIBLE);
            }
            ChangeNotifier.notifyChanged(0);
        } else {
            if (EntryRegistry.getInstance().getEntries().size() <= 1) {
                activity.findViewById(R.id.deviceSwitchingArea).setVisibility(View.INVISIBLE);
            } else {
                activity.findViewById(R.id.deviceSwitchingArea).setVisibility(View.VISIBLE);
            }
        }
        activity.resetOperationState();

    }
}
