/*
 * Background task that fetches the device list and the owner's RULO entries, rebuilds the shared
 * EntryRegistry from those entries and makes sure a selected RULO id is stored. On the main thread
 * it shows the list with item and register handlers, or, for an empty list, a dialog whose button
 * clears stored data and returns to the splash screen. On error it cancels itself and returns
 * null.
 */
package app.devicesetup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.api.DeviceListApi;
import app.api.RuloApi;
import app.lock.BaseTask;
import app.map.data.RuloInfo;
import app.map.data.RuloInfoList;
import app.model.DeviceList2;
import app.ui.dialog.MessageDialog;
import app.util.AppLogger;
import app.util.PreferenceStore;

import com.zennolor.GRS830.R;

import java.util.List;

import rulo.state.EntryRegistry;
import rulo.state.StoredEntry;

/**
 * 家電一覧取得タスククラス
 */
class DeviceListLoadTask extends BaseTask<Void, String, DeviceList2> {

    final MyDeviceListFragment owner;
    /**
     * Root view holding the device ListView and the register button that onPostResult looks up.
     */
    final ViewGroup container;

    DeviceListLoadTask(MyDeviceListFragment owner, Context context, ViewGroup container) {
        super(context);
        this.owner = owner;
        this.container = container;
    }

    /**
     * エラーハンドリング処理
     * @param e ex
     * @return DeviceList
     */
    @Override
    protected DeviceList2 handleException(Exception e) {
        AppLogger.logDebug(MyDeviceListFragment.TAG, "UserDeviceApi catchException return.");
        super.handleException(e);
        cancel(true);
        return null;
    }

    /**
     * バックグラウンド家電一覧取得処理
     * @param arg void
     * @return DeviceList
     */
    @Override
    protected DeviceList2 runInBackground(Void arg) { // 家電一覧取得APIの送信
        DeviceListApi api = new DeviceListApi(owner.requireContext());
        DeviceList2 deviceList = api.fetchAllDevices();
        
        // RULOオーナー情報取得APIリクエストを送信する
        RuloApi ruloApi = new RuloApi(context);
		RuloInfoList ruloInfoList = ruloApi.fetchOwnerInfo();
		EntryRegistry entryRegistry = EntryRegistry.getInstance();
        // The singleton list is cleared and then filled in place, so entries from an earlier load
        // do not remain.
        entryRegistry.getEntries().clear();
		List<StoredEntry> entries = entryRegistry.getEntries();
		for (int i = 0; i < ruloInfoList.getTreatRuloInfos().size(); i++) {
			StoredEntry entry = new StoredEntry();
			entry.id = ((RuloInfo) ruloInfoList.getTreatRuloInfos().get(i)).ruloId;
			// title comes from a lookup by id, while the server's ruloName goes into setLabel.
			entry.title = entryRegistry.findName(context, entry.id);
			entry.setLabel(((RuloInfo) ruloInfoList.getTreatRuloInfos().get(i)).ruloName);
			// ruloSelectStatus must be a decimal integer string; null or non-numeric text throws
			// NumberFormatException.
			entry.type = Integer.parseInt(((RuloInfo) ruloInfoList.getTreatRuloInfos().get(i)).ruloSelectStatus);
			entry.url = ((RuloInfo) ruloInfoList.getTreatRuloInfos().get(i)).ruloRegistDatetime;
			entries.add(entry);
		}
		// If the stored selected id matches no rebuilt entry, the registry's active entry is
		// stored instead; with no active entry the old id is left as it is.
		StoredEntry entry = entryRegistry.findEntry(PreferenceStore.loadSelectedRuloId(context));
		if(entry == null) {
			entry = entryRegistry.getActiveEntry();
			if (entry != null) {
				PreferenceStore.saveSelectedRuloId(context, entry.id);
			}
		}
        
        // Only the device list reaches onPostResult; the RULO data reaches other screens through
        // the registry.
        return deviceList;
    }

    /**
     * メインスレッド家電一覧表示処理
     * @param result DeviceList
     */
    @Override
    protected void onPostResult(DeviceList2 result) {
        // 一覧を表示
        if (result.size() > 0) {
            // The list is saved only when non-empty, so an empty fetch leaves any earlier saved
            // list alone.
            DeviceAdapter adapter = new DeviceAdapter(owner.requireContext(), result.devices);
            result.save(owner.requireContext());
            ListView lvDevice = (ListView) container.findViewById(R.id.lv_my_device);
            lvDevice.setAdapter(adapter);
            lvDevice.setOnItemClickListener(new DeviceItemClickListener2(this, result));

            // 「+機器登録・変更」を表示
            if (result.size() <= 2) {
                // The register button is shown only for one or two devices; with three or more it
                // keeps its layout visibility.
                container.findViewById(R.id.btn_my_device_new_regist).setVisibility(View.VISIBLE);
                container.findViewById(R.id.btn_my_device_new_regist)
                        .setOnClickListener(new NewRegisterClickListener(this));
            }
        } else {
            // 機器が１件も登録されていない場合モーダルダイアログで画面遷移する
            MessageDialog dialog = new MessageDialog(owner.activity);
            // The dialog is built on owner.activity, so that field must already be set when this
            // runs.
            dialog.setMessage(
                    owner.getString(R.string.device_list_no_device_error_dialog_message));
            dialog.setPositiveButtonWithListener(
                    owner.getString(R.string.btnConfirm),
                    new NoDeviceDialogListener(this, dialog));
            dialog.show();
        }
    }


}
