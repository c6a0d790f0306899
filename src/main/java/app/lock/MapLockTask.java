/*
 * AsyncTask that takes, restarts or releases a map lock, chosen by its Integer argument, using the
 * shared HistoryStack of tokens and RuloApi.restartMapLock. Release and a successful restart
 * cancel the task, so only the take path and a failed restart reach onPostResult. There, process
 * results "0" and "2" open a MessageDialog whose button LockClickListener handles, and anything
 * else reports the lock as held to the listener.
 */
package app.lock;

import android.content.Context;
import android.view.View;

import com.zennolor.GRS830.R;

import app.api.RuloApi;
import app.map.data.RuloLockResult;
import app.ui.dialog.MessageDialog;
import app.util.PreferenceStore;
import rulo.state.HistoryStack;
import rulo.state.RuloState;

/**
 * 地図ロック機能のスレッド機能。
 *
 */
public class MapLockTask extends BaseTask<Integer, Integer, RuloLockResult> {

    /**
     * メッセージダイアログ
     */
    MessageDialog dialog;

    /**
     * リスナー
     */
    LockCallback listener;

    /**
     * 確認ボタンのリスナー
     */
    private View.OnClickListener confirmListener = new LockClickListener(this);

    /**
     * MapLockTaskです。
     *
     * @param context  this
     * @param listener LockCallback listener
     */
    public MapLockTask(Context context, LockCallback listener) {
        // Only the context is passed on, so the base default of showing progress applies.
        super(context);
        this.listener = listener;
    }

    /**
     * MapLockTaskです。
     *
     * @param context      this
     * @param isBackground プログレスダイアログを表示するか
     */
    public MapLockTask(Context context, boolean isBackground) {
        super(context);
        this.listener = null;
        // The flag is stored as showProgress, so true shows the progress dialog and false
        // suppresses it.
        this.showProgress = isBackground;
    }

    /**
     * バックグラウンド処理を行います。
     *
     * @param locakType ロックタイプ
     * @return 戻り値
     */
    @Override
    protected RuloLockResult runInBackground(Integer locakType) {
        RuloState rs = RuloState.getInstance();
        HistoryStack hs = HistoryStack.getInstance();
        RuloApi ruloApi = new RuloApi(context);
        RuloLockResult mapLockBean = new RuloLockResult();
        // The id from RuloState is set on the request before the branch is chosen, so every
        // request carries it.
        mapLockBean.setRuloId(rs.getRuloId());

        // -1 releases the screen's lock, -2 restarts the top one, and any other type (the screen
        // that asks for it) takes the lock under this terminal's term id.
        switch (locakType) {
            case -1:
                hs.pop();
                // cancel(true) makes AsyncTask call onCancelled, which removes the task and closes
                // the progress dialog.
                cancel(true);
                break;
            case -2:
                mapLockBean.setLockToken(hs.peek());
                try {
                    ruloApi.restartMapLock(mapLockBean);
                } catch (Exception e) {
                    // A failed restart returns through handleException without cancelling, so
                    // onPostResult receives null and reports the lock as held.
                    return handleException(e);
                }
                cancel(true);
                break;
            default:
                // The lock type is pushed as a string, so the new top of the history is the token
                // sent below.
                hs.push(String.valueOf(locakType), PreferenceStore.loadNotificationTermId(context));
                mapLockBean.setLockToken(hs.peek());
                try {
                    return ruloApi.restartMapLock(mapLockBean);
                } catch (Exception e) {
                    return handleException(e);
                }
        }

        // Reached after -1 and a successful -2, both cancelled, so onPostResult does not run.
        return null;
    }

    /**
     * バックグラウンド処理終了時の処理を定義します。
     *
     * @param result ロック結果
     */
    @Override
    protected void onPostResult(RuloLockResult result) {
        // A null result, as from a failed request, falls through to the listener like any result
        // other than "0" or "2".
        if (null != result) {
            // 処理結果に応じてメッセージダイアログを表示する
            if (result.getProcessResult().equals("0")) {
                dialog = new MessageDialog(this.context);
                dialog.setMessage(context.getString(R.string.duringMapLock));
                // Both dialogs share confirmListener, which pops the history, restarts the timer
                // and reports release.
                dialog.setPositiveButtonWithListener(context.getString(R.string.btnConfirm), confirmListener);
                dialog.show();
                return;
            } else if (result.getProcessResult().equals("2")) {
                dialog = new MessageDialog(this.context);
                dialog.setMessage(context.getString(R.string.NotTokenResponse));
                dialog.setPositiveButtonWithListener(context.getString(R.string.btnConfirm), confirmListener);
                dialog.show();
                return;
            }
        }

        if (listener != null) {
            listener.onLockChanged(true);
        }
    }
}
