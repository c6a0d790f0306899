/*
 * Reads the launch intent's extras into fields: two flags marking where the launch came from, and
 * the serialized map sequence list.
 */
package com.zennolor.GRS830.activity.cleanuprecord;

import android.content.Intent;

import app.map.data.MapHistorySeqList;

/**
 * アクティビティの起動パラメータクラス
 */
class LaunchParams {

    final CleanupRecordActivity activity;
    private MapHistorySeqList seqNumbers;
    private boolean fromFcm;
    private boolean fromAppTop;

    public LaunchParams(CleanupRecordActivity activity1, Intent intent) {

        activity = activity1;

        // With a null intent the flags stay false and the sequence list stays null; missing extras
        // give the same defaults.
        if (intent != null) {
            fromFcm = intent.getBooleanExtra(
                    "EXTRA_KEY_FROM_FCM", false);
            fromAppTop = intent.getBooleanExtra(
                    "EXTRA_KEY_FROM_APP_TOP", false);

            seqNumbers = (MapHistorySeqList) intent
                    .getSerializableExtra("EXTRA_KEY_MAP_INFO_SEQ_NUMBERS");
        }
    }
}
