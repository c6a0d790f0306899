package com.zennolor.GRS830.activity.editarea;

import android.graphics.Rect;
import android.view.View;

import com.zennolor.GRS830.R;

class ModeThreeClickListener implements View.OnClickListener {
	final EditAreaActivity activity;

	ModeThreeClickListener(EditAreaActivity activity) {
		this.activity = activity;
	}

	/**
	 * Switches to keep-out area 2: areaType 3, currentExclusion 2. Bit 16 of exclusionFlag marks
	 * area 2 as set.
	 */
	@Override
	public void onClick(View v) {
		/* Currently selected mode as "Keep Out Mode 2", Nothing to do */
		if (activity.areaType == 3) {
			return;
		}

		// If any mode button is missing, nothing changes.
		if ((activity.cleaningButton == null) || (activity.keepOutButton == null) || (activity.keepOutButton2 == null)) {
			return;
		}

		/* Highlight the selected mode button */
		activity.cleaningButton.setBackgroundResource(R.drawable.rap00062);
		activity.keepOutButton.setBackgroundResource(R.drawable.rap00062);
		activity.keepOutButton2.setBackgroundResource(R.drawable.rap00061);

		/* Show the guide text */
		int isHide = 0;
		// 0 is View.VISIBLE.
		activity.guideText.setVisibility(isHide);

		// Reset the drawing data for the second exclusion area
		// if it is not set
		if ((activity.exclusionFlag & 16) == 0) {
			// Function for resetting drawing data
			activity.resetExclusionCell();

			// Pass drawing data for the second exclusion area to editing section
			activity.areaSurfaceView.setFramesB(new Rect(activity.exclusionCellLeft, activity.exclusionCellTop, activity.exclusionCellRight, activity.exclusionCellBottom), activity.safeBounds, activity.mapWidth, activity.mapHeight);
		}

		// Selected mode as "Keep Out Mode 2"
		activity.areaType = 3;

		// Mode as currently selected exclusion area
		activity.currentExclusion = 2;

		// Runs after areaType and currentExclusion are updated and before exclusionFlag reaches
		// the surface view. The exclusion cell is reset above only while bit 16 is clear, so a set
		// area 2 is kept.
		activity.refreshExclusionFlag(16);

		/* Pass specification mode to editing section */
		activity.areaSurfaceView.setSpecificationMode(activity.areaType);

		/* Value of exclusion mode held by the editing unit */
		activity.areaSurfaceView.setCurrentExclusion(activity.currentExclusion);

		/* Pass exclusion area data to editing unit */
		activity.areaSurfaceView.setExclusionFlag(activity.exclusionFlag);

		/* Refresh display */
		activity.areaSurfaceView.redraw();

	}
}
