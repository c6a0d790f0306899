/*
 * Confirmation screen that shows the cached router SSID, when one is stored, and wires three
 * buttons: new-router Wi-Fi settings, previous settings and end. With no cached SSID the
 * previous-settings button is disabled and the SSID row is hidden. onAttach keeps the host
 * activity only when it is a MyDeviceRegistrationActivity.
 */
package app.devicesetup;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.area.BaseFragment;
import app.telnemex.RuloNetworkUtils;
import app.util.AppLogger;
import app.util.PreferenceStore;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.PanaRuloApplication;
import com.zennolor.GRS830.activity.mydevice.MyDeviceRegistrationActivity;

/** ルロランプ側設定確認画面fragment */
public class RuloLampConfirmationFragment extends BaseFragment {

	private static final String				TAG				= RuloLampConfirmationFragment.class
																	.getSimpleName();
	/** MyDeviceRegistrationActivity */
	private MyDeviceRegistrationActivity activity = null;

	@Override
	public void onAttach(Context context) {
		AppLogger.logVerbose(TAG, "onAttach START");
		super.onAttach(context);
		if (context instanceof MyDeviceRegistrationActivity) {
			activity = (MyDeviceRegistrationActivity) context;
		}
		AppLogger.logVerbose(TAG, "onAttach END");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		AppLogger.logVerbose(TAG, "onCreateView START");
		View rootView = inflater.inflate(
				R.layout.fragment_rulo_lamp_confirmation_from_router_1000,
				container, false);
		// The SSID is read through the application context rather than the fragment's context.
		String ssidData = PreferenceStore
				.loadSsid((PanaRuloApplication) PanaRuloApplication
						.getAppContext());
		if(ssidData == null) {
			AppLogger.logVerbose(TAG, "onCreateView No cache ssid data");
			// The listener is still attached below, but a disabled button delivers no clicks, so
			// WifiSettingsListener cannot fire in this case.
			rootView.findViewById(R.id.buttonPrevious).setEnabled(false);
			// INVISIBLE keeps the row's space, so the buttons below stay in place.
			rootView.findViewById(R.id.layoutSSID).setVisibility(View.INVISIBLE);
		} else {
			TextView tvRouterSSID = rootView.findViewById(R.id.tvRuloSSID);
			// The SSID is loaded again here and passed through decodeSafely before it is shown,
			// rather than shown as stored.
			tvRouterSSID.setText(RuloNetworkUtils.decodeSafely(PreferenceStore
					.loadSsid((PanaRuloApplication) PanaRuloApplication
							.getAppContext())));
		}
		// 新ルーターでのwifi設定へボタン押下
		rootView.findViewById(R.id.buttonNew).setOnClickListener(new WifiSettingsNewListener(this));
		// 従来設定へ戻るボタン押下
		rootView.findViewById(R.id.buttonPrevious).setOnClickListener(new WifiSettingsListener(this));
		// 終了ボタン押下
		rootView.findViewById(R.id.buttonEnd).setOnClickListener(new RestartAppListener(this));
		AppLogger.logVerbose(TAG, "onCreateView END");
		return rootView;
	}

}
