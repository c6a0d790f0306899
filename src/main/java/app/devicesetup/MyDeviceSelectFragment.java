/*
 * Screen for choosing among several devices returned by an API. onCreate clears the activity's
 * selected device, reads the device list from the ARG_LOCKING_DEVICE_LIST argument and preselects
 * the first entry. onCreateView builds one row per device through ApDeviceAdapter into a
 * LinearLayout and gives each row an ApDeviceClickListener that shares one holder list. It also
 * wires the register and not-register buttons and shows a notice when two devices share a partId.
 */
package app.devicesetup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import com.zennolor.GRS830.R;

import app.model.ApRuleInfo;
import app.util.AppLogger;

/**
 * リモコン複数所持チェック
 * APIで取得したリモコンが複数台あった場合に利用する画面
 * 
 */
public class MyDeviceSelectFragment extends DeviceRegistrationFragment {

	/**
	 * タグ
	 */
	private static final String TAG = MyDeviceSelectFragment.class.getSimpleName();

	/**
	 * 取得したデバイス一覧
	 */
	ArrayList<ApRuleInfo> deviceList = null;
	/**
	 * The argument key is prefixed with the fully qualified class name.
	 */
	public static final String ARG_LOCKING_DEVICE_LIST = MyDeviceSelectFragment.class.getName() + "lockingDeviceList";

	private boolean flag = false;

	/**
	 * 複数台以上の同じ機種のリモコンが登録されているかを取得する
	 * 
	 * @return 同じ機種→true:それ以外→false
	 */
	private boolean hasSameModelDevice() {

		// No list means no duplicates to report.
		if (deviceList == null) {
			return false;

		} else {

			int size = deviceList.size();

			// Compares each partId with every later one. For partIds A, B, A: at i=0 it compares A
			// with B, then with A, and returns true. For the last element, ++i reaches n, so there
			// is nothing left to compare and the loop ends.
			for (int i = 0, n = size; i < n;) {
				String aPartId = deviceList.get(i).partId;
				if (++i < n) {
					for (int j = i; j < n; j++) {
						if (aPartId.equals(deviceList.get(j).partId)) {
							return true;
						}
					}
				}
			}

			return false;
		}
	}

	/**
	 * この画面を作成する際に呼び出されるメソッド
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The selection is reset first, so an earlier selection does not survive when the argument
		// is missing or invalid.
		activity.selectedRuloInfoModel = null;

		//表示デバイスリストを取得する
		try {
			// ClassCastException is caught when the stored value is not an ArrayList; deviceList
			// then stays null and no device is preselected.
			deviceList = (ArrayList<ApRuleInfo>)getArguments().getSerializable(ARG_LOCKING_DEVICE_LIST);

			if (deviceList != null && deviceList.size() >= 1) {
				// The first device starts as the selection.
				activity.selectedRuloInfoModel = deviceList.get(0);
			}
		} catch (ClassCastException ex) {//元のキャストが失敗した場合
			//不正なパラメータ
			AppLogger.logError(TAG, ex);
		}
	}

	/**
	 * 下記のメソッドが実行されFragmentの画面が作成される
	 * ・onCreateViewメソッド。
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		AppLogger.logVerbose(TAG, "onCreateView START");

		//リモコン一覧view
		ViewGroup retainView = (ViewGroup)inflater.inflate(R.layout.fragment_my_device_select, container, false);
		//LinearLayout
		LinearLayout mainLayOut = (LinearLayout)retainView.findViewById(R.id.lvPartId);
		//アダプター
		ApDeviceAdapter adapter = new ApDeviceAdapter(MyDeviceSelectFragment.this, getContext(), deviceList);

		// アダプターのViewをLinearLayoutに追加する
		ArrayList<ApDeviceViewHolder> viewHolderList = new ArrayList<ApDeviceViewHolder>();
		// All rows are created up front, one per adapter item, and added directly to the
		// LinearLayout.
		for (int i = 0; i < adapter.getCount(); i++) {
			View adeptView = adapter.getView(i, null, mainLayOut);
			mainLayOut.addView(adeptView);
			// Relies on the tag that the adapter's getView sets on each row view.
			ApDeviceViewHolder viewHolder = (ApDeviceViewHolder)adeptView.getTag();
			viewHolderList.add(viewHolder);
			// Every listener receives the same viewHolderList, which is complete once the loop
			// ends, so a click can reach the holders of all rows.
			adeptView.setOnClickListener(new ApDeviceClickListener(MyDeviceSelectFragment.this, adapter, i, viewHolderList));
		}

		retainView.findViewById(R.id.buttonNotRegister).setOnClickListener(new NextClickListener2(MyDeviceSelectFragment.this));
		retainView.findViewById(R.id.buttonRegister).setOnClickListener(new ConfirmClickListener(MyDeviceSelectFragment.this));

		// 同じ機種のユーザデバイスがある場合、案内文が表示されるようにする。
		TextView sameModelDeviceMessageTv = (TextView)retainView.findViewById(R.id.sameModelDeviceMessage);
		// With a null or single-entry list, hasSameModelDevice returns false and the notice is
		// hidden.
		if (hasSameModelDevice()) {
			sameModelDeviceMessageTv.setVisibility(View.VISIBLE);
		} else {
			sameModelDeviceMessageTv.setVisibility(View.GONE);
		}

		AppLogger.logVerbose(TAG, "onCreateView END");
		return retainView;
	}
}
