/*
 * Runs the area registration off the UI thread through BaseAsyncTask. runInBackground calls the
 * activity's registerAreaData and reads its status, then either reloads all areas or reloads the
 * map info, and onPostResult acts on that status. handleException clears activity.runningTask and
 * cancels the task.
 */
package com.zennolor.GRS830.activity.editarea;

import android.app.Activity;
import android.content.Context;

import com.zennolor.GRS830.R;

import app.api.RuloApi;
import app.map.data.CellExclusion;
import app.map.data.ProcessResult;
import app.map.data.RuloMapData;
import app.ui.dialog.MessageDialog;
import app.exception.BaseAreaFragment;
import app.exception.ScheduleException;
import app.lock.BaseAsyncTask;

import java.net.SocketTimeoutException;
import java.util.List;

/**
 * Registers the edited area in the background. A status of 1 means success and leaves the screen
 * (exitScreen, which also unlocks the map) with RESULT_OK; any other or null status shows the
 * could-not-update dialog.
 */
class AreaUpdateTask extends BaseAsyncTask<Void, Integer, Integer> {
	final EditAreaActivity activity;

	AreaUpdateTask(EditAreaActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	protected Integer handleException(Exception ex) {
		// BaseAreaFragment exceptions, or ones caused by a socket timeout, get an error dialog
		// with the exception's message, posted to the UI thread; all others go to the base
		// handling.
		if (ex instanceof BaseAreaFragment || ex.getCause() instanceof SocketTimeoutException) {
			activity.runOnUiThread(new ErrorDialogRunnable(this, ex));
		} else {
			super.handleException(ex);
		}
		// AreaCheckClickListener ignores clicks while runningTask is set, so clearing it lets the
		// user try again.
		activity.runningTask = null;
        cancel(true);
		return null;
	}

	@Override
	protected Integer runInBackground(Void p) {
		try {
			ProcessResult result = activity.registerAreaData();
			// A null process result leaves statusCode null, which onPostResult treats as a
			// failure.
			Integer statusCode = null;
			if (result.getProcessResult() != null) {
				statusCode = Integer.parseInt(result.getProcessResult());
			}

			CellExclusion allArea;
			RuloApi api = new RuloApi(activity.getBaseContext());
			// On status 1 all areas are read again, the extended exclusion cell is stored, and the
			// areas are synced with their edit statuses.
			if (statusCode != null && statusCode == 1) {
				allArea = api.searchAllAreas();
				List<String> areaStatuses = allArea.getAreaEditStatuses();
				activity.mapDataManager.setExclusionExtendedCell(allArea.getExclusionExtendedCell());
				api.syncAreas(areaStatuses);
			} else {
				// Otherwise the map info is fetched again and replaces the current data only when
				// it has a garbage map.
				RuloMapData mapData = api.fetchMapInfo(activity.mapDataManager.getRuloId(), -1);
				if (mapData != null && mapData.getGarbageMap() != null) {
					activity.mapDataManager.setCurrentData(mapData);
					activity.mapDataManager.getCurrentData().setMapDataGet(true);
				}
			}
			return statusCode;
		} catch (ScheduleException ex) {
			return handleException(ex);
		}
	}

	@Override
	protected void onPostResult(Integer data) {
		if (null != data && data == 1) {
			activity.setResult(Activity.RESULT_OK);
			activity.exitScreen();
		} else {
			MessageDialog errorDialog = new MessageDialog(activity);
			String message = activity.getString(R.string.msg_could_not_area_update);
			errorDialog.setMessage(message);
			errorDialog.setPositiveButtonWithListener(activity.getString(R.string.btnConfirm),
					new ConfirmDialogListener(this, errorDialog));
			errorDialog.show();
		}
	}
}
