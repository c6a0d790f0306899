/*
 * Screen that lists the devices found for an ApRuleInfo's hashGuId and offers a register button.
 * onCreate reads the model from the arguments, stores it on the activity and keeps its hashGuId in
 * deviceName. onCreateView inflates the layout, keeps it in rootView and starts a
 * DeviceListLoader. The loader reads both fields, fills the list and decides whether the register
 * button appears.
 */
package app.devicesetup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.BaseActivity;

import java.io.Serializable;

import app.model.ApRuleInfo;
import app.util.AppLogger;

public class RepairRuloFragment extends DeviceRegistrationFragment {

    /**
     * Package-visible so that DeviceAdapter logs under the same tag.
     */
    static final String TAG = RepairRuloFragment.class.getSimpleName();

    /**
     * 引数でモデルを受け取るためのキー
     */
    public static final String REPAIR_RULO_MODEL_KEY = RepairRuloFragment.class.getName() + "RepairRuloModel";

    /**
     * Stays null unless the arguments hold an ApRuleInfo; the loader passes it to
     * fetchDevicesByGuid.
     */
    String deviceName = null;
    /**
     * Kept so the loader can find the register button after the list arrives.
     */
    ViewGroup rootView = null;

    /**
     * Platformリストからデバイス一覧を作る
     */
    private void loadDeviceList(ViewGroup rootView) {
        AppLogger.logVerbose(TAG, "makeDeviceList START");
        LinearLayout listLayout = (LinearLayout) rootView.findViewById(R.id.llRuloList);

        DeviceListLoader loader = new DeviceListLoader(this, getContext(), listLayout);

        ((BaseActivity) getActivity()).executeTask(loader);
        AppLogger.logVerbose(TAG, "makeDeviceList END");

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onCreate START");
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        Serializable model = args.getSerializable(REPAIR_RULO_MODEL_KEY);
        // A missing or differently typed model leaves both the activity's selection and deviceName
        // unchanged.
        if (model != null && model instanceof ApRuleInfo) {
            activity.selectedRuloInfoModel = (ApRuleInfo) model;
            deviceName = ((ApRuleInfo) model).hashGuId;
        }
        AppLogger.logVerbose(TAG, "onCreate END");
    }

    /**
     * 修理ルロの初期化
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onCreateView START");
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_platform_confirmation, container, false);
        this.rootView = rootView;
        // デバイス一覧表示
        loadDeviceList(rootView);

        // 新規追加ボタン
        View addButton = rootView.findViewById(R.id.buttonRegister);
        addButton.setOnClickListener(new AddDeviceClickListener(this));
        // 初期状態は非表示（一覧取得後に表示を決める）
        addButton.setVisibility(View.INVISIBLE);

        AppLogger.logVerbose(TAG, "onCreateView END");
        return rootView;
    }
}
