/*
 * Setup complete screen at the end of device registration. onAttach keeps the context as a
 * MyDeviceRegistrationActivity when it is one. onCreateView inflates the completion layout and
 * attaches a GoToAppTopClickListener. That listener reads this fragment's activity for the ruloId
 * and uses the fragment to start the top menu.
 */
package app.devicesetup;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.mydevice.MyDeviceRegistrationActivity;

import app.area.BaseFragment;
import app.util.AppLogger;

/**
 * セットアップ完了画面
 * 
 */
public class SetupCompleteFragment extends BaseFragment {

	/**
	 * タグ
	 */
	private static final String TAG = SetupCompleteFragment.class.getSimpleName();

	/**
	 * Null until onAttach sees a MyDeviceRegistrationActivity; the completion listener
	 * dereferences it.
	 */
	MyDeviceRegistrationActivity activity = null;
	/**
	 * The argument key is prefixed with the fully qualified class name.
	 */
	public static final String ARG_SELECTED_MODEL = SetupCompleteFragment.class.getName() + "SelectedModel";

	/**
	 * マイデバイス登録Activityのセット
	 */
	@Override
	public void onAttach(Context context) {
		AppLogger.logVerbose(TAG, "onAttach START");
		super.onAttach(context);

		if (context instanceof MyDeviceRegistrationActivity) {
			activity = (MyDeviceRegistrationActivity)context;
		}
		AppLogger.logVerbose(TAG, "onAttach END");
	}

	/**
	 * この画面のViewを作成する
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		AppLogger.logVerbose(TAG, "onCreateView START");

		ViewGroup retainView = (ViewGroup)inflater.inflate(R.layout.fragment_my_device_setup_complete, container, false);
		//完了ボタンをクリックした場合
		View nextButton = retainView.findViewById(R.id.buttonComplete);
		nextButton.setOnClickListener(new GoToAppTopClickListener(this));

		AppLogger.logVerbose(TAG, "onCreateView END");
		return retainView;
	}
}
