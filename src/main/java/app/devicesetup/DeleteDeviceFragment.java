/*
 * Shows the device unregister screen. It inflates its layout and attaches a CancelClickListener
 * and a DeleteClickListener, each holding this fragment so they can read its arguments and
 * navigate through its MyDeviceActivity. The arguments are expected to carry UserDeviceModel and
 * UserDeviceCnt, the keys that DeleteResultCallback.onDelete puts in its bundle.
 */
package app.devicesetup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.mydevice.MyDeviceActivity;

import app.ui.BaseFragment;
import app.util.AppLogger;

/**
 * リモコン登録解除画面
 * 
 */
public class DeleteDeviceFragment extends BaseFragment<MyDeviceActivity> {

    /**
     * タグ
     * 
     */
    static final String TAG = DeleteDeviceFragment.class.getSimpleName();

    /**
     * このクラスのレイアウトを取得する
     * 
     */
    protected int getLayoutResId() {
        return R.layout.fragment_my_device_delete;
    }

    /**
     * Fragmentの作成処理
     * 
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // TAG is also used by the listeners and by DeleteDeviceTask, so their log lines share this
        // fragment's tag.
        AppLogger.logVerbose(TAG, "onCreateView START");

        //破棄しないView
        ViewGroup retainView = (ViewGroup)inflater.inflate(getLayoutResId(), container, false);

        //キャンセルボタンをクリックしたとき
        Button button = (Button)retainView.findViewById(R.id.btnCancel);
        // Listeners keep a reference to this fragment rather than copies of its data, so they read
        // the arguments when the button is clicked.
        button.setOnClickListener(new CancelClickListener(this));

        //削除ボタンをクリックしたとき
        Button deleteButton = (Button)retainView.findViewById(R.id.btnDelete);
        deleteButton.setOnClickListener(new DeleteClickListener(this));

        AppLogger.logVerbose(TAG, "onCreateView END");
        return retainView;
    }
}
