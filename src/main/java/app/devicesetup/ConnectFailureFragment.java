/*
 * Inflates the connect-failure layout and wires two buttons: the change-router button to
 * ModeSelectErrorListener, and the redo button to ModeFiveClickListener, which calls goBack on the
 * registration activity. onAttach captures that activity for the listeners to use.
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

public class ConnectFailureFragment extends BaseFragment {
	private static final String					TAG					= ConnectFailureFragment.class
																			.getSimpleName();
	/** MyDeviceRegistrationActivity */
	MyDeviceRegistrationActivity activity = null;

	@Override
	public void onAttach(Context context) {
		AppLogger.logVerbose(TAG, "onAttach START");
		super.onAttach(context);
		// With any other host activity stays null, and the redo button then throws
		// NullPointerException when clicked.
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
				R.layout.fragment_my_device_connect_failure, container, false);
		// ルーター変更ボタン押下
		rootView.findViewById(R.id.buttonChangeRouter).setOnClickListener(new ModeSelectErrorListener(this));
		// やり直すボタン押下
		rootView.findViewById(R.id.buttonRedo).setOnClickListener(new ModeFiveClickListener(this));
		AppLogger.logVerbose(TAG, "onCreateView END");
		return rootView;
	}

}
