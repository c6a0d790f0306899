/*
 * Makes the notification's account the selected one, both on the server and locally. If RuloState
 * holds a different id, the shared state is switched to accountId first, then the owner list is
 * fetched and synced to preferences. The active entry and the saved selected id are then set to
 * accountId in both cases.
 */
package com.zennolor.GRS830.activity;

import android.content.Context;

import app.api.RuloApi;
import callback.BackgroundJob;
import app.map.data.RuloInfoList;
import app.map.data.SelectRuloRequest;
import rulo.state.EntryRegistry;
import rulo.state.RuloState;
import app.util.AppLogger;
import app.util.PreferenceStore;

/**
 * タスク.
 */
class PreTransitionTask implements BackgroundJob {

    /** 画面.  */
    final FCMPreTransitionActivity activity;

    /** コンテキスト. */
    final Context context;

    /** アカウントID. */
    final String accountId;

    /**
     * @param activity 画面
     * @param context コンテキスト
     * @param accountId 押下アカウントID
     */
    PreTransitionTask(final FCMPreTransitionActivity activity, final Context context, final String accountId) {
        this.activity = activity;
        this.context = context;
        this.accountId = accountId;
    }

    @Override
    public void run() {
        AppLogger.logVerbose(FCMPreTransitionActivity.TAG, "PreTransitionProcess#run Start");
        RuloApi api = new RuloApi(context);

        // ＮＯＴＩＦＩＣＡＴＩＯＮのアカウントを選択させる
        SelectRuloRequest selectRuloRequest = new SelectRuloRequest();
        selectRuloRequest.setSelectRuloId(accountId);
        // Runs first, so the server selection has changed before the local state is compared.
        api.selectRulo(selectRuloRequest);

        RuloState ruloState = RuloState.getInstance();
        // Example: state id "A" and accountId "B" differ, so the state becomes "B" and the owner
        // list is synced. Equal ids skip straight to the registration below.
        if (!accountId.equals(ruloState.getRuloId())) {
            // ＮＯＴＩＦＩＣＡＴＩＯＮのアカウントと、ＲＵＬＯ画面のアカウントが異なる場合合わせる。
            ruloState.setRuloId(accountId);

            // アカウント一覧のデータを一旦取得する。
            RuloInfoList ruloInfoList = api.fetchOwnerInfo();
            // The activity derives the value stored alongside the id from the freshly fetched
            // owner list.
            String selectedValue = activity.findSelectedValue(ruloInfoList);

            // ＲＵＬＯ情報
            PreferenceStore.syncRuloState(context, ruloState.getRuloId(), selectedValue);
        }
        // 選択アカウントを登録
        EntryRegistry.getInstance().setActiveEntry(accountId);

        // Saved last, after the shared state already matches accountId.
        PreferenceStore.saveSelectedRuloId(context, accountId);

        AppLogger.logVerbose(FCMPreTransitionActivity.TAG, "PreTransitionProcess#run End");
    }
}
