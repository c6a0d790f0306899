/*
 * Fetches the status for deviceKey through RuloApi and copies seven of its values into the
 * RuloState singleton. As a BackgroundJob, it can be one step in SequentialTaskRunner's job list.
 */
package com.zennolor.GRS830.activity;

import android.content.Context;

import app.api.RuloApi;
import callback.BackgroundJob;
import app.map.data.RuloStatus;
import rulo.state.RuloState;

/**
 * 同期タスク.
 */
class DeviceSettingsTask implements BackgroundJob {

    /** コンテキスト. */
    final Context context;

    /** 端末情報. */
    final String deviceKey;

    /**
     * コンストラクタ.
     * @param deviceKey 端末情報
     * @param context コンテキスト
     */
    DeviceSettingsTask(final Context context, final String deviceKey) {
        // context is used only to build the RuloApi in run. deviceKey selects whose status is
        // fetched.
        this.context = context;
        this.deviceKey = deviceKey;
    }

    @Override
    public void run() {

        RuloApi api = new RuloApi(context);
        RuloState ruloState = RuloState.getInstance();

        // ロボット情報
        final RuloStatus ruloStatus = api.fetchBodyStatus(deviceKey);

        // 母艦/ロボットの情報取得
        ruloState.setTargetIndex(ruloStatus.getOperationCondition());
        ruloState.setRetryCount(ruloStatus.getCommandRequestStatus());
        ruloState.setRescueCount(ruloStatus.getElapsedTime());
        ruloState.setSkipCount(ruloStatus.getErrorStatus());
        ruloState.setErrorCount(ruloStatus.getChargeStopStatus());
        ruloState.setMaxDustVolume(ruloStatus.getMaxDustVolume());
        ruloState.setSequenceNo(ruloStatus.getCleaningMode());
    }
}
