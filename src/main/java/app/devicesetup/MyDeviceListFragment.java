/*
 * Registered device list screen. onCreateView hides the add-device button and starts
 * DeviceListLoadTask to fill the layout asynchronously. checkDevice opens the edit/delete dialog
 * for one device and uses inProgress so that only one dialog flow runs at a time. The flag is set
 * here and written back through DeleteResultCallback.setProcessing. onError finishes the activity.
 */
package app.devicesetup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.BaseActivity;
import com.zennolor.GRS830.activity.mydevice.MyDeviceActivity;

import app.dialog.DeviceEditDialog;
import app.model.AppSettings;
import app.ui.BaseFragment;
import app.util.AppLogger;

/**
 * 登録済みリモコンフラグメント
 * 
 */
public class MyDeviceListFragment extends BaseFragment<MyDeviceActivity> {

    /**
     * タグ
     * 
     */
    static final String TAG = MyDeviceListFragment.class.getSimpleName();

    /**
     * 処理中かどうか
     * 
     */
    boolean inProgress = false;

    /**
     * デバイス編集/削除モーダルを開く
     * 
     * @param deviceModel リモコンモデル
     * @param userDeviceCnt リモコン台数
     */
    final void checkDevice(AppSettings deviceModel, int userDeviceCnt) {
        if (inProgress) {
            //ボタン多重発生による念のための処理
            return;
        }

        // The flag is set before the dialog is shown, so a second tap that arrives before the
        // dialog appears is dropped.
        inProgress = true;

        // The callback carries userDeviceCnt so that a later delete can tell whether this is the
        // last device.
        DeviceEditDialog.show(getContext(), deviceModel, new DeleteResultCallback(this, userDeviceCnt));
    }

    /*
     * 非同期初期化の失敗を通知する
     */
    @Override
    public void onError(Exception e) {

        if (activity != null) {
            //設定画面へ戻る
            activity.finish();
        }
    }

    /**
     * このクラスのレイアウトを取得する
     */
    protected int getLayoutResId() {
        return R.layout.fragment_my_device_list;
    }

    /**
     * Fragmentの作成処理
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onCreateView START");

        //破棄しないView
        ViewGroup retainView = (ViewGroup)inflater.inflate(getLayoutResId(), container, false);

        //リモコン追加ボタンの非表示
        View addLayout = retainView.findViewById(R.id.btn_my_device_new_regist);
        // INVISIBLE hides the button but keeps its space in the layout, unlike GONE.
        addLayout.setVisibility(View.INVISIBLE);

        //リモコン一覧を取得する
        BaseActivity activity = (BaseActivity)getActivity();
        // The list is filled asynchronously. If loading fails, onError closes the whole
        // activity.
        activity.executeTask(new DeviceListLoadTask(this, getContext(), retainView));

        AppLogger.logVerbose(TAG, "onCreateView END");
        return retainView;
    }

}
