/*
 * Fetches the map for the id held in RuloState and stores it as the current data, marked as
 * fetched. Unlike ProfileSyncTask, it stores whatever the fetch returns, without checking it
 * first.
 */
package com.zennolor.GRS830.activity;

import android.content.Context;

import app.api.RuloApi;
import callback.BackgroundJob;
import app.map.data.RuloMapData;
import rulo.state.RuloState;

/**
 * 同期タスク.
 */
class UserRefreshTask implements BackgroundJob {

    /** コンテキスト. */
    final Context context;

    /**
     * コンストラクタ.
     * @param context コンテキスト
     */
    UserRefreshTask(final Context context) {
        this.context = context;
    }

    @Override
    public void run() {

        RuloApi api = new RuloApi(context);
        RuloState ruloState = RuloState.getInstance();

        // 地図情報の取得
        RuloMapData currentData = api.fetchMapInfo(RuloState.getInstance().getRuloId(), -1);

        ruloState.setCurrentData(currentData);
        // Marks the object that was just stored, read back through the state.
        ruloState.getCurrentData().setMapDataGet(true);
    }
}
