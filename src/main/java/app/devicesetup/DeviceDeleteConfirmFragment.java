/*
 * Confirmation screen used when the last registered device is to be removed. It inflates its
 * layout and wires the cancel and delete buttons to listeners that hold this fragment.
 * removeLastDevice reads the UserDeviceModel argument and starts a DeviceDeleteTask through the
 * hosting BaseActivity. onError goes back two history entries when asynchronous work fails. The
 * arguments come from DeleteClickListener, which forwards the bundle it received unchanged.
 */
package app.devicesetup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.BaseActivity;
import com.zennolor.GRS830.activity.mydevice.MyDeviceActivity;

import app.model.AppSettings;
import app.ui.BackgroundAwareFragment;
import app.util.AppLogger;

/**
 * 最後の一台を登録解除画面
 * 
 */
public class DeviceDeleteConfirmFragment extends BackgroundAwareFragment<MyDeviceActivity> {

	/**
	 * タグ
	 * 
	 */
	static final String TAG = DeleteDeviceFragment.class.getSimpleName();

	/**
	 * 登録したリモコンを削除する.
	 * 
	 */
	final void removeLastDevice() {

		AppLogger.logVerbose(TAG, "removeLastDevice START");

		// This is the bundle that DeleteClickListener forwarded, so the model is the device picked
		// in the list.
		AppSettings deviceModel = (AppSettings)getArguments().getSerializable("UserDeviceModel");

		if (deviceModel != null) {

			// The task runs only when the fragment is attached to a BaseActivity; with no model or
			// no such activity, nothing is deleted.
			if (getActivity() != null && getActivity() instanceof BaseActivity) {
				BaseActivity activity = (BaseActivity)getActivity();
				activity.executeTask(new DeviceDeleteTask(this, getContext(), true, 1, deviceModel));
			}

		} else {
			AppLogger.logDebug(TAG, "UserDeviceModel get Failed");
		}

		AppLogger.logVerbose(TAG, "removeLastDevice END");
	}

	/**
	 * 非同期初期化の失敗を通知する
	 * 
	 */
	@Override
	public void onError(Exception e) {

		// The count 2 matches the path built by DeleteResultCallback and DeleteClickListener: from
		// the list, to the unregister screen, to this screen.
		if (activity != null) {
			//リモコン一覧へ戻る
			activity.goBackHistory(2);
		}
	}

	/**
	 * このクラスのレイアウトを取得する
	 * 
	 */
	protected int getLayoutResId() {

		return R.layout.fragment_my_device_delete_confirm;
	}

	/**
	 * Fragmentの作成処理
	 * 
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		AppLogger.logVerbose(TAG, "onCreateView START");

		//破棄しないView
		ViewGroup retainView = (ViewGroup)inflater.inflate(getLayoutResId(), container, false);

		//キャンセルボタンをクリックしたとき
		Button button = (Button)retainView.findViewById(R.id.btnCancel);
		button.setOnClickListener(new AddDeviceClickListener2(this));

		//削除ボタンをクリックしたとき
		Button deleteButton = (Button)retainView.findViewById(R.id.btnDelete);
		deleteButton.setOnClickListener(new RefreshClickListener(this));

		AppLogger.logVerbose(TAG, "onCreateView END");
		return retainView;
	}

}
