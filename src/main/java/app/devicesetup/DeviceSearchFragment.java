/*
 * Screen that starts an SSDP search each time it resumes and hands the outcome to
 * SearchResultCallback, which picks the next screen. The cancel button and the back key both call
 * cancelSearch, which steps back one or two screens in the activity's history. The root view takes
 * focus in onCreateView so its key listener receives the back key, and clears it in onDestroyView.
 */
package app.devicesetup;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.loader.app.LoaderManager;
import app.area.BaseFragment;
import app.devicesetup.net.SsdpSearchLoader;
import app.util.AppLogger;
import app.util.AppUtils;
import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.mydevice.MyDeviceRegistrationActivity;
import rulo.state.RuloState;

/*
    接続先のRuloを検索する画面のクラスです。
 */
public class DeviceSearchFragment extends BaseFragment {

    static final String TAG = DeviceSearchFragment.class.getSimpleName();

    /** アタッチ先のActivity */
    MyDeviceRegistrationActivity activity = null;

    /**
     * Loader ID for each search; post-incremented so the search started on every resume uses a new
     * ID, 0, then 1, and so on.
     */
    private int requestCounter = 0;

    /**
     * 画面のルートビュー
     */
    private ViewGroup rootView;

    /**
     * ローダーマネージャ
     */
    LoaderManager loaderManager;

    /**
     * 検索をキャンセルして前の画面に戻る
     */
    /* package */ final void cancelSearch() {
        // Example: a target model that was not reached from Wi-Fi connection setting goes back 2
        // screens; every other case goes back 1.
        int backCount = 1;
        // 対象機種かつWi-Fi接続設定からの遷移でない場合は2画面戻る
        if (AppUtils.isTargetModel(RuloState.getInstance().getSyncCount()) &&
            (!activity.isFromWifiConnectSetting())){
            backCount = 2;
        }
        activity.goBackHistory(backCount);
    }

    /**
     * デバイスの検索を開始する
     */
    private void startSearchBroadcast() {
        AppLogger.logVerbose(TAG, "searchBroadcast START");

        SsdpSearchLoader request = new SsdpSearchLoader();
        request.startSearch(
            getContext(),
            loaderManager,
            requestCounter++,
            new SearchResultCallback(this));

        AppLogger.logVerbose(TAG, "searchBroadcast END");
    }


    @Override
    public void onResume() {
        AppLogger.logVerbose(TAG, "onResume START");
        super.onResume();

        // デバイスの検索
        startSearchBroadcast();

        AppLogger.logVerbose(TAG, "onResume END");
    }


    @Override
    public void onAttach(Context context) {
        AppLogger.logVerbose(TAG, "onAttach START");

        super.onAttach(context);

        // アタッチ先のActivityを保持しておく
        if (context instanceof MyDeviceRegistrationActivity) {
            this.activity = (MyDeviceRegistrationActivity)context;
        }

        AppLogger.logVerbose(TAG, "onAttach END");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onCreateView START");

        rootView = (ViewGroup)inflater.inflate(
            R.layout.fragment_my_device_search,
            container,
            false);

        // Kept in a field because startSearchBroadcast runs later from onResume, after the view
        // exists.
        loaderManager = getLoaderManager();

        // Clickリスナの初期化
        rootView.findViewById(R.id.buttonCancel).setOnClickListener(new CancelButtonListener(this));
        // 戻るキー入力を検知したい
        rootView.requestFocus();
        rootView.setOnKeyListener(new BackKeyListener(this));

        AppLogger.logVerbose(TAG, "onCreateView END");

        return rootView;
    }

    @Override
    public void onDestroyView() {
        AppLogger.logVerbose(TAG, "onDestroyView START");
        super.onDestroyView();

        // フォーカスを外す
        rootView.clearFocus();

        AppLogger.logVerbose(TAG, "onDestroyView END");
    }

}
