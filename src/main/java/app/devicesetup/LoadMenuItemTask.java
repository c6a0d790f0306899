/*
 * Background task behind the edit action. runInBackground fetches the menu with a
 * DeviceMenuFetcher built from the list fragment's context. onPostResult opens the update input
 * layout with the menu, the device and the device count in one bundle. When an exception occurs,
 * handleException runs the base handling, cancels the task and returns null.
 */
package app.devicesetup;

import android.content.Context;
import android.os.Bundle;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.mydevice.MyDeviceActivity;

import app.api.DeviceMenuFetcher;
import app.lock.BaseTask;
import app.model.AppSettings;
import app.model.ShopSelection;

/**
 * メニュー取得タスク
 * 
 */
class LoadMenuItemTask extends BaseTask<Void, String, ShopSelection> {

	/**
	 * 自分を所有しているクラス<br>
	 * 更新画面へ遷移するとき、各種情報を伝えるため
	 * 
	 */
	final DeleteResultCallback owner;

	/**
	 * リモコン
	 * 
	 */
	final AppSettings deviceModel;

	/**
	 * コンストラクタ
	 * 
	 * @param owner 自分を所有しているクラス
	 * @param context コンテキスト
	 * @param deviceModel リモコン
	 */
	LoadMenuItemTask(DeleteResultCallback owner, Context context, AppSettings deviceModel) {
		super(context);

		this.owner = owner;
		this.deviceModel = deviceModel;
	}

	/**
	 * 例外発生時にタスクをキャンセルする
	 * 
	 */
	@Override
	protected ShopSelection handleException(Exception e) {

		super.handleException(e);

		this.cancel(true);

		return null;
	}

	/**
	 * メニューを取得する
	 * 
	 */
	@Override
	protected ShopSelection runInBackground(Void param) {
		// owner.owner is the MyDeviceListFragment that created the DeleteResultCallback.
		DeviceMenuFetcher deviceMenu = new DeviceMenuFetcher(owner.owner.getContext());
		return deviceMenu.getMenu();
	}

	/**
	 * 更新画面へ遷移する
	 * 
	 */
	@Override
	protected void onPostResult(ShopSelection deviceMenuItemModel) {
		Bundle args = new Bundle();
		args.putSerializable("DeviceMenuItemModel", deviceMenuItemModel);
		args.putSerializable("UserDeviceModel", deviceModel);
		// The count is forwarded so that the update screen sees the same UserDeviceCnt the list
		// had when the dialog opened.
		args.putInt("UserDeviceCnt", owner.deviceCount);
		((MyDeviceActivity)owner.owner.activity).switchFragmentWithArgs(R.layout.fragment_my_device_input_for_update, args);
	}
}
