/*
 * Switches the selected robot to the given device in the background, then resets the activity for
 * it. The background step marks a device change in progress, selects the device on the server,
 * records its id and name in the robot manager, makes it the registry's active entry and saves it
 * to preferences. A failure clears the in-progress flag and shows the inner text on a timeout.
 * When the error code marks the device as removed, the stored entry is dropped.
 */
package com.zennolor.GRS830.activity.apptopmenu;

import android.content.Context;
import app.api.RuloApi;
import app.exception.BaseAreaFragment;
import app.lock.BaseAsyncTask;
import app.map.data.SelectRuloRequest;
import app.util.PreferenceStore;
import app.api.ApiException;
import com.zennolor.GRS830.R;
import java.net.SocketTimeoutException;
import rulo.state.EntryRegistry;

class RemoveDeviceTask extends BaseAsyncTask<Void, Void, Void> {

    final String deviceId;
    final String deviceName;
    final AppTopActivity activity;

    RemoveDeviceTask(final AppTopActivity activity, Context context, String deviceId, String deviceName) {
        super(context);
        this.activity = activity;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
    }

    @Override
    protected Void handleException(Exception e) {
        super.handleException(e);
        activity.setDeviceChanging(false);
        // Both type checks lead to the same inner-text display; the second one looks at the
        // wrapped cause, not at e itself.
        if (e instanceof BaseAreaFragment || e.getCause() instanceof SocketTimeoutException) {
            activity.showRuloInnerText();
        } else if (e instanceof ApiException){
            ApiException baseException = (ApiException)e;
            // The server code is matched by suffix against a string resource, so a code with any
            // prefix before it still matches.
            if (baseException.getErrorCode().endsWith(activity.getString(R.string.error_code_cannot_change_removed_device))) {
                //削除済みデバイスのエラーを受けた場合、登録情報を削除
                EntryRegistry.getInstance().removeEntry(deviceId);
                PreferenceStore.clearSelectedRuloId(context);
            }
        }
        // The task is cancelled after every handled failure.
        cancel(true);
        return null;
    }

    @Override
    protected Void runInBackground(Void aVoid) {
        activity.setDeviceChanging(true);
        RuloApi ruloApi = new RuloApi(activity.getBaseContext());
        SelectRuloRequest sr = new SelectRuloRequest();
        sr.setSelectRuloId(deviceId);
        ruloApi.selectRulo(sr);
        activity.ruloManager.setRuloId(deviceId);
        EntryRegistry registry = EntryRegistry.getInstance();
        // Must run before getActiveEntry below, so that the url read there belongs to this device.
        registry.setActiveEntry(deviceId);
        activity.ruloManager.setRuloCode(deviceName);
        PreferenceStore.saveSelectedRuloId(context, deviceId);
        // The registration date comes from the entry just made active.
        PreferenceStore.syncRuloState(context, deviceId, registry.getActiveEntry().url);
        return null;
    }

    @Override
    protected void onPostResult(Void aVoid) {
        // Clears the flag set in runInBackground, then drops the previous robot's state and loads
        // the new one's.
        activity.setDeviceChanging(false);
        activity.resetForDeviceChange();
        activity.initRuloDisplayStateIfNeeded();
    }
}
