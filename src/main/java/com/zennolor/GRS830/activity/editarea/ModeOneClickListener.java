package com.zennolor.GRS830.activity.editarea;

import android.graphics.Rect;
import android.view.View;

import com.zennolor.GRS830.R;

/** Listener that handles click events for the "Cleaning Area" mode in map configuration. */
class ModeOneClickListener implements View.OnClickListener {
	final EditAreaActivity activity;

	ModeOneClickListener(EditAreaActivity activity) {
		this.activity = activity;
	}

	/**
	 * Switches to cleaning-area mode (areaType 1), clears both exclusion flags and the current
	 * exclusion, resets the frame cell, and pushes the state to the surface view.
	 */
	@Override
	public void onClick(View arg0) {

		/* Currently selected mode as "Clean Mode", Nothing to do */
		if (activity.areaType == 1) {
			return;
		}

		// If any mode button is missing, nothing changes, so the state never runs ahead of the
		// button highlighting.
		if ((activity.cleaningButton == null) || (activity.keepOutButton == null)
				|| (activity.keepOutButton2 == null)) {
			return;
		}

		/* Highlight the selected mode button */
		activity.cleaningButton.setBackgroundResource(R.drawable.rap00061);
		// Only the cleaning button gets rap00061; the other two get rap00062.
		activity.keepOutButton.setBackgroundResource(R.drawable.rap00062);
		activity.keepOutButton2.setBackgroundResource(R.drawable.rap00062);

		/* Text display for each mode is not required, so hide */
		int isHide = 4;
		// 4 is View.INVISIBLE, so the text keeps its layout space.
		activity.guideText.setVisibility(isHide);

		/* Hold currently selected mode */
		activity.areaType = 1;

		/* Clear the exclusion flags */
		activity.exclusionFlag = 0;

		/* Clear the current exclusion */
		activity.currentExclusion = 0;

		/* Pass specification mode to editing section */
		activity.areaSurfaceView.setSpecificationMode(activity.areaType);

		/* Value of exclusion mode held by the editing unit */
		activity.areaSurfaceView.setCurrentExclusion(activity.currentExclusion);

		/* Pass exclusion flags to editing section */
		activity.areaSurfaceView.setExclusionFlag(activity.exclusionFlag);

		/* Function for resetting the frame cell information */
		activity.resetFrameCell();

		/* Pass frame cell data to editing section */
		activity.areaSurfaceView.setFramesA(new Rect(activity.frameCellLeft, activity.frameCellTop, activity.frameCellRight, activity.frameCellBottom), activity.safeBounds, activity.mapWidth, activity.mapHeight);

		/* Display update of editing area */
		activity.areaSurfaceView.redraw();

	}
}
