package com.zennolor.GRS830.activity.editarea;

import android.graphics.Rect;
import android.view.View;

import com.zennolor.GRS830.R;

class ModeTwoClickListener implements View.OnClickListener {
	final EditAreaActivity activity;

	ModeTwoClickListener(EditAreaActivity activity) {
		this.activity = activity;
	}

	/**
	 * Switches to keep-out area 1: areaType 2, currentExclusion 1. Bit 1 of exclusionFlag marks
	 * area 1 as set.
	 */
	@Override
	public void onClick(View v) {
		/* Currently selected mode as "Keep Out Mode 1", Nothing to do */
		if (activity.areaType == 2) {
			return;
		}

		// If any mode button is missing, nothing changes.
		if ((activity.cleaningButton == null) || (activity.keepOutButton == null)
				|| (activity.keepOutButton2 == null)) {
			return;
		}

		/* Highlight the selected mode button */
		activity.cleaningButton.setBackgroundResource(R.drawable.rap00062);
		activity.keepOutButton.setBackgroundResource(R.drawable.rap00061);
		activity.keepOutButton2.setBackgroundResource(R.drawable.rap00062);

		/* Show the guide text */
		int isHide = 0;
		// 0 is View.VISIBLE.
		activity.guideText.setVisibility(isHide);

		// Reset the frame cell data
		// if the first exclusion area is not set
		if ((activity.exclusionFlag & 1) == 0) {
			// Function for resetting the frame cell information
			activity.resetFrameCell();

			// Pass frame cell information to editing function
			activity.areaSurfaceView.setFramesA(new Rect(activity.frameCellLeft, activity.frameCellTop, activity.frameCellRight, activity.frameCellBottom), activity.safeBounds, activity.mapWidth, activity.mapHeight);
		}

		// Selected mode as "Keep Out Area 1"
		activity.areaType = 2;

		// Maintain currently selected exclusion area
		activity.currentExclusion = 1;

		// Runs after areaType and currentExclusion are updated and before exclusionFlag is passed
		// to the surface view. The frame is reset above only while bit 1 is clear, so a set area 1
		// keeps its frame across mode changes.
		activity.refreshExclusionFlag(1);

		/* Pass specification mode to editing section */
		activity.areaSurfaceView.setSpecificationMode(activity.areaType);

		/* Value of exclusion mode held by the editing unit */
		activity.areaSurfaceView.setCurrentExclusion(activity.currentExclusion);

		/* Pass exclusion area data to editing section */
		activity.areaSurfaceView.setExclusionFlag(activity.exclusionFlag);

		/* Refresh display */
		activity.areaSurfaceView.redraw();

	}
}
