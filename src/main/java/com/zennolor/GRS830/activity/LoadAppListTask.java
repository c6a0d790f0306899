/*
 * Rebuilds the shared entry registry from the owner info the server returns, then shows a confirm
 * dialog that leads to the next screen. runInBackground clears the registry, fetches the list and
 * adds one StoredEntry per item; onPostResult picks the top menu when there are entries and the
 * splash screen when there are none. The chosen intent, the entries and the dialog stay in
 * package-private fields that PendingIntentStartListener reads when the button is pressed, so
 * onPostResult must have run before that listener can fire.
 */
package com.zennolor.GRS830.activity;

import android.content.Context;
import android.content.Intent;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.apptopmenu.AppTopActivity;

import app.api.RuloApi;
import app.map.data.RuloInfoList;
import app.ui.dialog.MessageDialog;
import app.api.ApiException;
import app.lock.BaseTask;
import rulo.state.EntryRegistry;
import rulo.state.StoredEntry;
import app.util.PreferenceStore;

import java.util.List;

/**
 * アプリ一覧の構築処理
 */
class LoadAppListTask extends BaseTask<ApiException, Void, ApiException> {

    final BaseActivity activity;

    private final MessageDialog initialDialog;

    EntryRegistry settings = null;
    RuloInfoList dataSet = null;
    List<StoredEntry> entries = null;
    Intent nextIntent = null;

    /**
     * Dialog that onPostResult shows; it starts out as the one passed to the constructor.
     */
    MessageDialog dialog;


    /**
     * Constructor.
     *
     * @param activity       呼び出し元Activity
     * @param context        Context
     * @param progress       プログレス表示有無
     * @param initialDialog MessageDialog
     */
    LoadAppListTask(final BaseActivity activity, final Context context,
                    final boolean progress, final MessageDialog initialDialog) {
        super(context, progress);
        this.activity = activity;
        this.initialDialog = initialDialog;

        this.dialog = this.initialDialog;
    }


    @Override
    protected ApiException runInBackground(final ApiException param) {
        final RuloApi api = new RuloApi(this.activity.getBaseContext());

        this.settings = EntryRegistry.getInstance();
        // Cleared before the fetch starts, so the clear happens even if fetchOwnerInfo then
        // throws.
        this.settings.getEntries().clear();

        this.dataSet = api.fetchOwnerInfo();

        this.entries = this.settings.getEntries();
        // Each item in the server's list becomes one entry, added in the same order.
        for (int i = 0; i < this.dataSet.getTreatRuloInfos().size(); i++) {
            final StoredEntry entry = new StoredEntry();

            entry.id = this.dataSet.getTreatRuloInfos().get(i).ruloId;
            entry.title = this.settings.findName(this.activity, entry.id);
            entry.setLabel(this.dataSet.getTreatRuloInfos().get(i).ruloName);

            //RULO 選択状態
            int ruloSelectStatus = Integer.parseInt(this.dataSet.getTreatRuloInfos().get(i).ruloSelectStatus);
            // type holds the parsed selection status; a non-numeric status makes Integer.parseInt
            // throw NumberFormatException, which stops the loop.
            entry.type = ruloSelectStatus;

            //RULO登録日時を保存
            entry.url = this.dataSet.getTreatRuloInfos().get(i).ruloRegistDatetime;

            this.entries.add(entry);
        }

        // The parameter is passed through unchanged as the result.
        return param;
    }


    @Override
    protected void onPostResult(final ApiException result) {
        // The stored selected id is cleared on both paths, before the next screen is chosen.
        PreferenceStore.clearSelectedRuloId(this.context);

        if (this.entries.size() != 0) {
            // RULOがある場合は、TopActivityに遷移
            this.nextIntent = new Intent(this.activity, AppTopActivity.class);

            this.nextIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Paired with NO_ANIMATION below so the switch to the top menu shows no transition.
            this.activity.overridePendingTransition(0, 0);
            this.nextIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        } else {
            // RULOが1台も無い場合は、ログアウトさせ、Splash画面を表示させる
            this.nextIntent = new Intent(this.activity, SplashScreenActivity.class);

            // The splash path keeps the default transition; only the top-menu path adds
            // NO_ANIMATION.
            this.nextIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        // The button does not navigate here itself; PendingIntentStartListener starts nextIntent
        // and, when entries is empty, first removes the auth data.
        this.dialog.setPositiveButtonWithListener(this.activity.getString(R.string.btnConfirm),
                new PendingIntentStartListener(this));

        this.dialog.show();
        // Tracked in dialogs so the listener can remove it again when pressed.
        this.activity.dialogs.add(this.dialog);
    }
}
