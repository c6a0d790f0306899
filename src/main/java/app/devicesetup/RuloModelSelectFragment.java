/*
 * Model selection screen with three buttons: color panel and other model both call
 * switchFragment(4) on the registration activity, and model search opens a support list URL.
 * onAttach captures the activity only when the host is a MyDeviceRegistrationActivity.
 */
package app.devicesetup;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.area.BaseFragment;
import app.util.AppLogger;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.mydevice.MyDeviceRegistrationActivity;

/** ルロ機種選択画面fragment */
public class RuloModelSelectFragment extends BaseFragment {
	private static final String					TAG					= RuloModelSelectFragment.class
																			.getSimpleName();
	/** MyDeviceRegistrationActivity */
	MyDeviceRegistrationActivity activity = null;

	@Override
	public void onAttach(Context context) {
		AppLogger.logVerbose(TAG, "onAttach START");
		super.onAttach(context);
		// With any other host activity stays null, and the two model buttons throw when clicked.
		if(context instanceof  MyDeviceRegistrationActivity) {
			activity = (MyDeviceRegistrationActivity) context;
		}
		AppLogger.logVerbose(TAG, "onAttach END");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		AppLogger.logVerbose(TAG, "onCreateView START");
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.fragment_rulo_model_select, container, false);
		// カラーパネルモデルボタン押下
		rootView.findViewById(R.id.btnColorPanelModel).setOnClickListener(new ColorPanelModelClickListener(this));
		// その他モデルボタン押下
		rootView.findViewById(R.id.btnOtherModel).setOnClickListener(new OtherModelClickListener(this));
		// 型番検索ボタン押下
		rootView.findViewById(R.id.btnSearchModel).setOnClickListener(new SearchModelClickListener(this));
		AppLogger.logVerbose(TAG, "onCreateView END");
		return rootView;
	}

}
