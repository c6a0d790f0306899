/*
 * Polls the selected device in the background. It refreshes the device list and registry, then
 * fetches body status, schedule, the unread-map flag and messages. On the result side it applies
 * them to the RuloState singleton only if the same device is still selected. The PollingCallback
 * gets onError from handleException and onSuccess from onPostResult; once an exception is
 * recorded, onPostResult returns before calling onSuccess. runInBackground catches only
 * ScheduleException.
 */
package com.zennolor.GRS830.activity.apptopmenu;

import android.content.Context;

import app.api.DeviceListApi;
import app.api.RuloApi;
import app.exception.ChangeNotifier;
import app.exception.ScheduleException;
import app.map.data.CleaningScheduleList;
import app.map.data.NoticeList;
import app.map.data.RuloInfoList;
import app.map.data.RuloStatus;
import polling.PollingCallback;
import rulo.state.EntryRegistry;
import rulo.state.RuloState;
import rulo.state.StoredEntry;
import app.lock.BaseAsyncTask;
import app.util.AppLogger;

import java.util.List;

class RuloStateLoadTask extends BaseAsyncTask<Void, Void, RuloStatus> {
    private final String tag = RuloStateLoadTask.class.getSimpleName();
    private String ruloId;

    private PollingCallback callback;
    /**
     * Set only by handleException; a non-null value makes onPostResult skip both the state update
     * and onSuccess.
     */
    private Exception exception;
    private RuloApi repository;
    /**
     * Passed unchanged to fetchBodyStatusByType.
     */
    private int requestMode;
    private CleaningScheduleList ruloSettings;
    private NoticeList ruloInfo;

    public RuloStateLoadTask(Context context, boolean inDialog, RuloApi repository, int requestMode, PollingCallback callback) {
        super(context, inDialog);
        this.requestMode = requestMode;
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    protected RuloStatus runInBackground(Void params) {
        AppLogger.logVerbose(tag, "doBackground START");
        RuloStatus result = null;
        try {
            DeviceListApi deviceListRepo = new DeviceListApi(context);
            deviceListRepo.fetchAllDevices().save(context);
            RuloInfoList newList = repository.fetchOwnerInfo();
            EntryRegistry registry = EntryRegistry.getInstance();
            // Cleared and refilled in place from the owner info, as InitRuloDisplayTask does;
            // ruloSelectStatus must parse as an integer.
            registry.getEntries().clear();
            List<StoredEntry> deviceList = registry.getEntries();
            for (int i = 0; i < newList.getTreatRuloInfos().size(); i++) {
                StoredEntry device = new StoredEntry();
                device.id = newList.getTreatRuloInfos().get(i).ruloId;
                device.title = registry.findName(context, device.id);
                device.setLabel(newList.getTreatRuloInfos().get(i).ruloName);
                device.type = Integer.parseInt(newList.getTreatRuloInfos().get(i).ruloSelectStatus);
                device.url = newList.getTreatRuloInfos().get(i).ruloRegistDatetime;
                deviceList.add(device);
            }
            // ruloId is captured before the fetches so onPostResult can detect a device
            // switch made meanwhile.
            ruloId = RuloState.getInstance().getRuloId();
            result = repository.fetchBodyStatusByType(ruloId, requestMode);
            ruloSettings = repository.fetchSchedule(ruloId);
            AppTopActivity.cleanUpUnread = repository.hasNewerMapHistory();
            ruloInfo = repository.fetchMessages();
        } catch (ScheduleException e) {
            return handleException(e);
        }
        AppLogger.logVerbose(tag, "doBackground END");
        return result;
    }

    @Override
    protected RuloStatus handleException(Exception exception) {
        AppLogger.logDebug(tag, "catchException exception" + exception.getClass().toString());
        super.handleException(exception);
        if (callback != null) {
            callback.onError(exception);
        }
        RuloStatus result = null;
        this.exception = exception;
        return result;
    }

    @Override
    protected void onPostResult(RuloStatus result) {
        if (exception != null) {
            AppLogger.logDebug(tag, "onPostedExecute return.");
            return;
        }
        String currentRuloId = RuloState.getInstance().getRuloId();
        // The update is skipped when the selected device is null or has changed since the fetch,
        // or when canRefresh2 returns false. context must be an AppTopActivity for that last
        // check, which runs only when the ids match. onSuccess still receives the fetched result
        // either way.
        if ((currentRuloId == null) || !currentRuloId.equals(ruloId) || !((AppTopActivity) context).canRefresh2()) {
            AppLogger.logVerbose(tag, "onPostedExecute current Rulo changed:" + currentRuloId);
        } else {
            // Schedule and messages are stored first, then each status field is copied, and
            // listeners are notified once at the end.
            RuloState.getInstance().setCallbacks(ruloSettings);
            RuloState.getInstance().setStatusInfo(ruloInfo);
            RuloState ruloState = RuloState.getInstance();
            ruloState.setTargetIndex(result.getOperationCondition());
            ruloState.setRetryCount(result.getCommandRequestStatus());
            ruloState.setRescueCount(result.getElapsedTime());
            ruloState.setSkipCount(result.getErrorStatus());
            ruloState.setErrorCount(result.getChargeStopStatus());
            ruloState.setMaxDustVolume(result.getMaxDustVolume());
            ruloState.setSequenceNo(result.getCleaningMode());
            ruloState.setRuloCode(result.getNickName());
            ruloState.setDeviceName(result.getMannerModeStatus());
            AppLogger.logVerbose(tag, "onPostedExecute mRuloState.getOperationCondition():" + ruloState.getTargetIndex());
            AppLogger.logVerbose(tag, "onPostedExecute mRuloState.getCommandRequestStatus():" + ruloState.getRetryCount());
            ChangeNotifier.notifyChanged(0);
        }
        if (callback != null) {
            callback.onSuccess(result);
        }
    }
}
