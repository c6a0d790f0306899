/*
 * Switches the operated device. The background step calls the selectRulo API and then updates
 * RuloState, the active registry entry and the stored preferences. On success, onPostResult resets
 * the host screen and closes the side menu. On failure, timeouts notify the fragment, and a
 * removed-device error deletes the entry and clears the stored selection.
 */
package com.zennolor.GRS830.activity.apptopmenu.fragment;

import android.content.Context;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.apptopmenu.AppTopActivity;

import app.api.ApiException;
import app.api.RuloApi;
import app.lock.BaseAsyncTask;
import app.map.data.SelectRuloRequest;
import app.exception.BaseAreaFragment;
import app.util.PreferenceStore;
import rulo.state.EntryRegistry;

import java.net.SocketTimeoutException;

/**
 * 他RULO選択時のAPI呼び出しTask制御.
 */
class SelectRuloTask extends BaseAsyncTask<Void, Void, Void> {

    final AppTopSideMenuFragment fragment;
    final String ruloId;
    /**
     * Holds the label passed by selectOtherRulo, stored as the RuloState code.
     */
    final String ruloCode;

    SelectRuloTask(AppTopSideMenuFragment fragment, Context context, String ruloId, String ruloCode) {
        super(context);
        this.fragment = fragment;
        this.ruloId = ruloId;
        this.ruloCode = ruloCode;
    }

    @Override
    protected Void handleException(Exception ex) {
        super.handleException(ex);
        // The removed-device branch matches when the API error code ends with the resource string.
        if (ex instanceof BaseAreaFragment
                || ex.getCause() instanceof SocketTimeoutException) {
            fragment.showRuloInnerText();
        } else if (ex instanceof ApiException
                && ((ApiException) ex).getErrorCode().endsWith(fragment.getString(R.string.error_code_cannot_change_removed_device))) {
            // 削除済みRULOの場合、登録情報を削除する
            EntryRegistry.getInstance().removeEntry(ruloId);
            PreferenceStore.clearSelectedRuloId(context);
        }
        // The task cancels itself and returns null after any exception.
        cancel(true);
        return null;
    }

    @Override
    protected Void runInBackground(Void param) {
        // The API call comes first; if it throws, none of the local state below changes.
        RuloApi ruloApi = new RuloApi(fragment.getContext());
        SelectRuloRequest requestObj = new SelectRuloRequest();
        requestObj.setSelectRuloId(ruloId);
        // 他RULO選択APIを呼び出す
        ruloApi.selectRulo(requestObj);

        // 操作対象RULOとして設定(リストの_id)
        fragment.ruloState.setRuloId(ruloId);
        EntryRegistry registry = EntryRegistry.getInstance();
        registry.setActiveEntry(ruloId);
        // 表示名称
        fragment.ruloState.setRuloCode(ruloCode);
        // RULOIDをプリファレンスに保持.
        PreferenceStore.saveSelectedRuloId(context, ruloId);
        // getActiveEntry is read after setActiveEntry, so the url belongs to the newly selected
        // device.
        PreferenceStore.syncRuloState(context, ruloId, registry.getActiveEntry().url);

        return null;
    }

    @Override
    protected void onPostResult(Void result) {
        // The shown state belongs to the robot left behind: reset it and reload when the menu has closed.
        ((AppTopActivity) fragment.getActivity()).resetForDeviceChange();
        // The menu is closed after the reset.
        fragment.closeSideMenu();
    }

}
