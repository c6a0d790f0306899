/*
 * Retry screen after a Bluetooth connection error. It reuses the base waiting layout with a plain
 * background. onResume reads the activity's SetupStep and either returns a restored instance to
 * screen 1, tries search(), or offers the failure dialog. The dialog's buttons go to
 * DisconnectClickListener and ChangeRouterClickListener. isDialogShown limits the automatic offer
 * to one per instance, and onRetryChoice can re-show the dialog. Cancel hides the progress bar and
 * stops the activity's search and connect instead of going back. BackKeyListener is installed on
 * the focused root view.
 */
package app.mapcreate.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.mapcreate.MapCreateActivity;

import app.ui.dialog.MessageDialog;
import app.devicesetup.state.SetupStep;
import app.util.AppLogger;

/**
 * Bluetooth 接続エラーからの復帰処理クラス
 */
public class BluetoothRetryFragment extends BaseBluetoothFragment
{
    /**
     * ログ用タグ
     */
    private static final String TAG = BluetoothRetryFragment.class.getSimpleName();

    // -------------------------------------------------------------------------------------------

    /**
     * このクラスのルートView
     */
    private View rootView = null;

    /**
     * 接続失敗を通知するダイアログ表示済みかどうかを表すフラグ
     */
    private boolean isDialogShown = false;

    // -------------------------------------------------------------------------------------------

    /**
     * 接続失敗のダイアログを表示する
     */
    private void showConnectionFailureDialog() {
        // Callers set isDialogShown before calling this, so when isAdded() is false no dialog appears
        // and K0 still will not offer it again from the NONE branch.
        if (isAdded()) {
            MessageDialog dialog = new MessageDialog(getContext());
            dialog.setBottomLayoutResource(R.layout.dialog_bluetooth_connection_failure);
            // Both listeners receive this fragment and the dialog they belong to.
            dialog.setPositiveButtonWithListener(
                    getString(R.string.dialog_positive_button_retry),
                    new DisconnectClickListener(this, dialog));
            dialog.setNegativeButtonWithListener(
                    getString(R.string.dialog_positive_button_different_way),
                    new ChangeRouterClickListener(this, dialog));
            dialog.show();
        }
    }

    // -------------------------------------------------------------------------------------------
    // Fragment のサブクラス用ライフサイクルメソッド

    /** {@inheritDoc} */
    @Override
    public void onResume() {
        AppLogger.logVerbose(TAG, "onResume START");
        super.onResume();

        // 特定のステップ以外は接続失敗のダイアログを表示する
        FragmentActivity activity = getActivity();
        if (activity instanceof MapCreateActivity) {
            MapCreateActivity mapCreateActivity = (MapCreateActivity) activity;
            // Example: the first resume in GET_ID shows the dialog and sets the flag, and a second
            // resume in GET_ID does nothing. A resume in SEARCH or CONNECT never shows the dialog.
            SetupStep currentStep = mapCreateActivity.getSetupStep();
            // In NONE a restored instance goes to screen 1. Otherwise the dialog is offered at
            // most once per instance, and only when search() could not start.
            if (currentStep == SetupStep.NONE) {
                if (restoredFromState) {
                    // 状態から復元された場合は最初の画面に移動する
                    mapCreateActivity.goToFragment(1);
                }
                else if (!isDialogShown && !mapCreateActivity.search()) {
                    isDialogShown = true;
                    showConnectionFailureDialog();
                }
            }
            else if (!isDialogShown && currentStep != SetupStep.SEARCH && currentStep != SetupStep.CONNECT){
                // Any step other than NONE, SEARCH or CONNECT shows the dialog on a K0 call
                // unless isDialogShown is already set.
                isDialogShown = true;
                showConnectionFailureDialog();
            }
        }

        AppLogger.logVerbose(TAG, "onResume END");
    }

    // -------------------------------------------------------------------------------------------
    // 継承元からのメソッド実装

    /** {@inheritDoc} */
    @Override
    protected void cancelConnection() {
        FragmentActivity activity = getActivity();
        if (activity instanceof MapCreateActivity) {
            // rootView is assigned in onCreateView, so this override needs the view to exist.
            // INVISIBLE keeps the bar's layout space.
            View progressBar = rootView.findViewById(R.id.progressBar);
            progressBar.setVisibility(View.INVISIBLE);

            MapCreateActivity mapCreateActivity = (MapCreateActivity)activity;
            // Unlike the base version, this does not call goBack, so the screen stays in place.
            mapCreateActivity.stopSearchConnect();
        }
    }

    // -------------------------------------------------------------------------------------------
    // 公開メソッド

    /**
     * 選択結果を受け取り、必要であればダイアログを再表示する
     *
     * @param result 実行結果
     */
    public void onRetryChoice(int result) {
        // The flag is set for any result, so after a choice onResume never offers the dialog by
        // itself. Only result 1 shows the dialog again, and it does so at once.
        isDialogShown = true;
        if (result == 1) {
            // 再度ダイアログを表示
            showConnectionFailureDialog();
        }
    }

    // -------------------------------------------------------------------------------------------
    // Fragment のライフサイクルメソッド実装

    /** {@inheritDoc} */
    @Override
    public void onAttach(Context context) {
        AppLogger.logVerbose(TAG, "onAttach START");
        super.onAttach(context);

        // Set before onCreateView reads it, which keeps the plain background on this screen.
        useColoredBackground = false;

        AppLogger.logVerbose(TAG, "onAttach END");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onCreateView START");
        View baseView = super.onCreateView(inflater, container, savedInstanceState);

        // Kept in a field because cancelConnection and onDestroyView reach the progress bar and
        // the focus through it.
        rootView = baseView;
        TextView message = rootView.findViewById(R.id.statusMessage);
        message.setText(R.string.waitingBluetoothConnect);

        // backキー押下を検知するリスナを追加
        rootView.setFocusable(true);
        // The root must be focusable in touch mode and hold focus, or its OnKeyListener receives
        // no key events.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new BackKeyListener(this));

        AppLogger.logVerbose(TAG, "onCreateView END");
        return rootView;
    }

    /** {@inheritDoc} */
    @Override
    public void onDestroyView() {
        AppLogger.logVerbose(TAG, "onDestroyView START");
        super.onDestroyView();

        // Undoes the focus setup made in onCreateView.
        rootView.setFocusable(false);
        rootView.setFocusableInTouchMode(false);
        rootView.clearFocus();

        AppLogger.logVerbose(TAG, "onDestroyView END");
    }
}
