/*
 * Runs the minimum sync in four steps: map sequence numbers, the current map, exclusion areas,
 * then the schedule. The results go into the activity and the RuloState singleton. The exclusion
 * step runs only when a map with a garbage map was returned, while the schedule is fetched in
 * every case.
 */
package com.zennolor.GRS830.activity;

import android.content.Context;

import app.api.RuloApi;
import callback.BackgroundJob;
import app.map.data.CellExclusion;
import app.map.data.MapHistorySeqList;
import app.map.data.RuloMapData;
import rulo.state.RuloState;

import java.util.List;

/**
 * 最低限の同期処理.
 */
class ProfileSyncTask implements BackgroundJob {

    final FCMPreTransitionActivity activity;

    /** コンテキスト. */
    final Context context;

    /**
     * 同期処理のコンストラクター.
     */
    ProfileSyncTask(final FCMPreTransitionActivity activity, final Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void run() {

        RuloApi api = new RuloApi(context);

        // 1. 地図情報のシーケンス番号取得
        final MapHistorySeqList mapHistorySeqList = api.fetchMapInfoSeqNumber();
        // Stored on the activity's field for later use.
        activity.mapInfoSeqNumbers = mapHistorySeqList;

        // 2. 地図情報の取得
        RuloState ruloState = RuloState.getInstance();
        String ruloId = ruloState.getRuloId();
        RuloMapData currentData = api.fetchMapInfo(ruloId, -1);
        // Without map data, the current data, channels and exclusion areas are left unchanged.
        if (currentData != null && currentData.getGarbageMap() != null) {

            ruloState.setCurrentData(currentData);
            ruloState.getCurrentData().setMapDataGet(true);
            ruloState.resetAllChannels();

            // 3. 除外エリア取得
            CellExclusion exclusionResults =api.searchAllAreas();
            final List<String> areaEditStatuses = exclusionResults.getAreaEditStatuses();
            ruloState.setExclusionExtendedCell(exclusionResults.getExclusionExtendedCell());
            // Sends back the edit statuses that came with the exclusion results.
            api.syncAreas(areaEditStatuses);
       }

        // 4. スケジュールの取得
        ruloState.setCallbacks(api.fetchSchedule(ruloState.getRuloId()));
    }
}
