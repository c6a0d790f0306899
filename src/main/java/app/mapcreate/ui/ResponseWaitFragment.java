/*
 * Waiting screen shown while a map request is pending. On its first resume it sends
 * requestMapMode("1") to the activity; any resume in SetupStep NONE returns to screen 1 instead.
 * Failures arrive through showWaitFailure, which hands WaitFailureDialogTask to the UI thread, so
 * callers need not be on it. onViewCreated wires the cancel button to StartMapClickListener.
 */
package app.mapcreate.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.mapcreate.MapCreateActivity;

import app.area.BaseFragment;
import app.devicesetup.state.SetupStep;
import app.util.AppLogger;

/**
 * マップ作成の応答待ち画面
 */
public class ResponseWaitFragment extends BaseFragment
{
    /**
     * ログ用タグ
     */
    private static final String TAG = ResponseWaitFragment.class.getSimpleName();

    // -------------------------------------------------------------------------------------------

    /**
     * 初回のonResumeかどうかを表すフラグ
     */
    private boolean isFirstResume = true;

    // -------------------------------------------------------------------------------------------

    /**
     * 応答待ち画面でエラーが発生したことを通達し、
     * メッセージを表示する
     */
    public void showWaitFailure() {

        Activity activity = getActivity();
        // Returns with no dialog when there is no activity or isAdded() is false.
        if (activity == null || !isAdded()) {
            return;
        }

        // UIスレッドでダイアログを表示する
        Runnable task = new WaitFailureDialogTask(ResponseWaitFragment.this, activity);
        // runOnUiThread runs the task at once when already on the UI thread and queues it
        // otherwise. The task holds the activity captured here.
        activity.runOnUiThread(task);
    }

    // -------------------------------------------------------------------------------------------
    // Fragment のライフサイクルメソッド実装

    /** {@inheritDoc} */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onCreateView START");

        View view = inflater.inflate(R.layout.fragment_mapcreate_response_wait, container, false);

        AppLogger.logVerbose(TAG, "onCreateView END");
        return view;
    }

    /** {@inheritDoc} */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onViewCreated START");

        View button = view.findViewById(R.id.buttonMapCreateCancel);
        button.setOnClickListener(new StartMapClickListener(this));

        AppLogger.logVerbose(TAG, "onViewCreated END");
    }

    /** {@inheritDoc} */
    @Override
    public void onResume() {
        AppLogger.logVerbose(TAG, "onResume START");
        super.onResume();

        // ステップ管理外の状態になった場合は最初の画面に移動する
        FragmentActivity fragmentActivity = getActivity();
        MapCreateActivity activity = (MapCreateActivity)fragmentActivity;
        // NONE is tested before the first-resume flag, so a resume in NONE sends no request and
        // leaves isFirstResume true for a later resume.
        if (activity.getSetupStep() == SetupStep.NONE){
            activity.goToFragment(1);
        }
        // 初回のみリクエストを送る
        else if (isFirstResume)
        {
            if (fragmentActivity instanceof MapCreateActivity){
                activity.requestMapMode("1");
            }
            // Cleared after the first request, so later resumes of this instance do not send it
            // again.
            isFirstResume = false;
        }

        AppLogger.logVerbose(TAG, "onResume END");
    }

}
