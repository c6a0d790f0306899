package com.zennolor.GRS830.activity.editarea;

import android.graphics.Rect;
import android.view.View;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.common.MapDataUtil;

import app.exception.AreaModel;
import rulo.state.RuloState;

/**
 * Returning to area editing screen if the area is not properly created. Can be
 * configured if proper.
 */
class AreaCheckClickListener implements View.OnClickListener {
	final EditAreaActivity activity;

	AreaCheckClickListener(EditAreaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Ignored while a task runs or a confirm dialog is open, so repeated taps cannot start a
		// second check.
		if ((activity.runningTask != null) || (activity.confirmDialog != null)) {
			// Touch is turned off below; the confirm dialog's cancel and discard listeners turn it
			// back on.
			return;
		}

		// Touch:invalid disable
		activity.setViewTouchEnabled(false);

		// Handles the map cursor and frame information
		Rect cursol = activity.areaSurfaceView.getImageRect(true);

		// The true cursor is stored as the frame cell (area 1); the false cursor below becomes the
		// exclusion cell (area 2).
		activity.frameCellLeft = cursol.left;
		activity.frameCellTop = cursol.top;
		activity.frameCellRight = cursol.right;
		activity.frameCellBottom = cursol.bottom;

		Rect cursol2 = activity.areaSurfaceView.getImageRect(false);

		activity.exclusionCellLeft = cursol2.left;
		activity.exclusionCellTop = cursol2.top;
		activity.exclusionCellRight = cursol2.right;
		activity.exclusionCellBottom = cursol2.bottom;

		String ResultMessage = null;
		// The charger position is read from this model; the cell count further down is read from
		// RuloState.
		AreaModel data = activity.mapDataManager.getNamedDataFor(activity.areaIndex).getEditData();

		// Charger checks apply only in the two keep-out modes, and only to areas whose flag bit (1
		// or 16) is set.
		if ((activity.areaType == 2) || (activity.areaType == 3)) {
			int ChargerMargin = EditAreaActivity.CHARGER_MARGIN + activity.mapDataManager.getLastResult();

			/** Check that the charging stand is contained in the exclusion area 1 */
			if ((activity.exclusionFlag & 1) == 1) {
				// Square around the charger. Example: charger at (50, 40) with a total margin of 3
				// gives (47, 37)-(53, 43). Rect.intersects is strict, so a cursor that only
				// touches the edge passes.
				Rect chargerCheckArea = new Rect(data.getChargerPosition().x - ChargerMargin, data
						.getChargerPosition().y - ChargerMargin, data.getChargerPosition().x
						+ ChargerMargin, data.getChargerPosition()
						.y + ChargerMargin);

				/** Generate an error message if the charging stand is contained in the exclusion area 1 */
				if (cursol.intersects(chargerCheckArea.left, chargerCheckArea.top,
						chargerCheckArea.right, chargerCheckArea.bottom)) {
					ResultMessage = activity.getString(R.string.ContainChargerError);
				}
			}

			/** Check that the charging stand is contained in the exclusion area 2 */
			if ((activity.exclusionFlag & 16) == 16) {
				Rect chargerCheckArea2 = new Rect(data.getChargerPosition().x - ChargerMargin, data
						.getChargerPosition().y - ChargerMargin, data.getChargerPosition().x
						+ ChargerMargin, data.getChargerPosition()
						.y + ChargerMargin);

				/** Generate an error message if the charging stand is contained in the exclusion area 2 */
				if (cursol2.intersects(chargerCheckArea2.left, chargerCheckArea2.top,
						chargerCheckArea2.right, chargerCheckArea2.bottom)) {
					// Overwrites any area 1 result; both use the same message.
					ResultMessage = activity.getString(R.string.ContainChargerError);
				}
			}
		}

		// Size checks run only when no charger error was found, so the first failing check decides
		// the message.
		if (ResultMessage == null) {
			long areaSize = MapDataUtil
					.countMarkCells(RuloState.getInstance().getNamedDataFor(activity.areaIndex).getEditData()
							.getMapBytes(), activity.getBaseContext());

			// No marked cells gets its own message. Fewer than 144 cells, for example less than 12
			// by 12, is too small.
			if (areaSize == 0L) {
				ResultMessage = activity.getString(R.string.AreaRoomNone);
			} else if (areaSize < 144L) {
				ResultMessage = activity.getRoomSizeErrorMessage();
			}
		}

		// Even with enough cells, the area must also reach the minimum extent.
		if (ResultMessage == null
				&& (!(MapDataUtil.hasMinimumExtent(data.getMapBytes(), data.getHeight(), data.getWidth(), activity.getBaseContext())))) {
			ResultMessage = activity.getRoomSizeErrorMessage();
		}

		// Only a fully passing area reaches the save confirmation.
		if (ResultMessage == null) {
			// Show confirmation dialog
			// "Save Base on This Area?"
			activity.showRegistConfirmDialog();
		} else {
			// "This map is to short to be used, create a larger map"
			activity.showErrorDialog(ResultMessage);
		}
	}
}
