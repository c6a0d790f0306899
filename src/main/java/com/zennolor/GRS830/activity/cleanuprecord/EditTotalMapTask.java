/*
 * Sends a total-map edit command for the device, restarts the map download and updates the screen
 * from the result. runInBackground posts the command, marks cached map data stale and replaces the
 * application's download task; onPostResult refreshes the map or the page and picks a dialog. The
 * mode given to executeTask is stored so onPostResult can branch on it; callers in this package
 * pass 1 to clear, 2 or 3 from the expand switch and 4 or 5 from the under dialog.
 */
package com.zennolor.GRS830.activity.cleanuprecord;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.PanaRuloApplication;

import java.net.SocketTimeoutException;

import app.api.MapDataLoadTask;
import app.api.RuloApi;
import app.cleanup.summary.MapPagerFragment;
import app.exception.ScheduleException;
import app.lock.BaseTask;
import app.map.data.MapHistorySeqList;
import app.map.data.RuloCommandStatus;
import app.map.data.RuloMapData;
import app.telnemex.RuloNetworkUtils;
import app.ui.dialog.MessageDialog;
import app.util.AppLogger;
import app.api.ApiException;

class EditTotalMapTask extends BaseTask<Integer, Integer, Integer> {

    final CleanupRecordActivity activity;
    private int mode;
    /**
     * Set when handleException hands the error to the base class; onPostResult then shows no
     * dialog of its own.
     */
    private boolean handled = false;
    private View.OnClickListener retryListener = new RestartClickListener(this);
    private Exception exception = null;

    public EditTotalMapTask(CleanupRecordActivity activity1, Context context) {
        super(context);
        activity = activity1;
    }

    /**
     * Stores the exception, then passes only some errors to the base class: API errors with status
     * 401 or 503 or with any error body, and certificate errors. Anything else, such as a 500 with
     * no body, returns null without setting handled, so onPostResult shows its own dialog.
     */
    @Override
    protected Integer handleException(Exception exception) {
        this.exception = exception;
        if (exception instanceof ApiException) {
            ApiException apiException = (ApiException) exception;
            if (apiException.getStatusCode() == 401
                    || apiException.getStatusCode() == 503
                    || apiException.getErrorBody() != null
            ) {
                this.handled = true;
                return super.handleException(exception);
            }
        }

        if (RuloNetworkUtils.isCertificateError(exception)) {
            this.handled = true;
            return super.handleException(exception);
        }

        return null;
    }

    @Override
    protected Integer runInBackground(Integer integer) {

        RuloCommandStatus commandStatus = new RuloCommandStatus();
        RuloMapData ruloData;
        RuloApi ruloApi;

        mode = integer;
        ruloData = activity.dataManager.findLatestData();
        RuloMapData summaryMapData = activity.dataManager.getCurrentData();
        ruloApi = new RuloApi(activity.getBaseContext());
        commandStatus.setRuloId(activity.dataManager.getRuloId());
        commandStatus.setTotalMapEditStatus(String.valueOf(integer));
        commandStatus.setCurrentSeq(Integer.parseInt(ruloData.getMapHistorySeq()));

        if (summaryMapData.getTotalMapSeq() != null) {
            AppLogger.logVerbose(CleanupRecordActivity.TAG, "WebApiEditTotalMapCall:total_map_seq = "
                    + summaryMapData.getTotalMapSeq());
            commandStatus.setTotalMapSeq(summaryMapData.getTotalMapSeq());
        }
        try {
            commandStatus = ruloApi.updateMapInfo(commandStatus);

            // Mode 1 marks the current data stale and resets all channels; every other mode marks
            // only the latest data stale.
            if (mode != 1) {
                activity.dataManager.findLatestData()
                        .setMapDataGet(false);
            } else {
                RuloMapData summary = activity.dataManager.getCurrentData();
                if (summary != null) {
                    summary.setMapDataGet(false);
                }
                activity.dataManager.resetAllChannels();
            }

            MapHistorySeqList maphistoryinfo = ruloApi.fetchMapInfoSeqNumber();

            // Any download task the application holds is cancelled, and the new one is stored on
            // the application before it starts on the thread pool executor instead of the default
            // serial one.
            activity.mapDownloadTask = ((PanaRuloApplication) PanaRuloApplication
                    .getAppContext()).getMapDownloadTask();
            if (activity.mapDownloadTask != null) {
                activity.mapDownloadTask.cancel(true);
            }

            activity.mapDownloadTask = new MapDataLoadTask(maphistoryinfo,
                    activity.dataManager.getRuloId());
            ((PanaRuloApplication) PanaRuloApplication.getAppContext())
                    .setMapDownloadTask(activity.mapDownloadTask);

            AppLogger.logVerbose(CleanupRecordActivity.TAG, "WebApiEditTotalMapCall : MapDownloadTask execute");
            activity.mapDownloadTask
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (ScheduleException e) {
            return handleException(e);
        }
        // The process result string becomes the task result: "0" gives 0 and the retry dialog, any
        // other number gives no dialog.
        return Integer.parseInt(commandStatus.getProcessResult());

    }

    @Override
    protected void onPostResult(Integer integer) {

        activity.enableEditTotalMap(true);
        if (integer != null) {

            if (mode != 1) {
                int currentPage = activity.mapViewPager.getCurrentItem();
                MapPagerFragment mapFragment =
                        (MapPagerFragment) activity.mapPagerAdapter.getItem(currentPage);
                mapFragment.loadMap(activity.historyFragment.getCurrentTab(), true);
            } else {
                activity.refreshPageState();
            }

            // A result of 0 shows the could-not-update message, whose button restarts the
            // activity; any non-zero result ends here.
            if (integer != 0) {
                return;
            }
            MessageDialog dialog = new MessageDialog(activity);
            dialog.setMessage(activity.getString(R.string.msg_could_not_map_update));
            dialog.setPositiveButtonWithListener(activity.getString(R.string.btnConfirm),
                    this.retryListener);
            dialog.show();
        } else {
            // Null result: the expand button is refreshed, and an error the base class already
            // handled gets no second dialog.
            activity.updateExpandButton();
            if (this.handled) {
                return;
            }
//非アクセス可能ダイアログ
            MessageDialog dialog = new MessageDialog(activity);
            String msg = activity.getString(R.string.msg_could_not_acquire);
            // A socket timeout cause replaces the generic message with the exception's own
            // message; the button closes the dialog and finishes the activity.
            if (this.exception != null && this.exception.getCause() instanceof SocketTimeoutException) {
                msg = this.exception.getMessage();
            }
            dialog.setMessage(msg);
            dialog.setPositiveButtonWithListener(activity.getString(R.string.btnYes),
                    new CloseDialogClickListener(this, dialog));
            dialog.show();
        }

    }

    /**
     * Hides the expand switch and button areas and disables editing before the base class setup
     * runs; onPostResult enables editing again.
     */
    @Override
    protected void onPreExecute() {

        activity.findViewById(R.id.expandSwitchArea).setVisibility(View.INVISIBLE);
        activity.findViewById(R.id.expandButtonArea).setVisibility(View.INVISIBLE);
        activity.enableEditTotalMap(false);
        super.onPreExecute();
    }
}
