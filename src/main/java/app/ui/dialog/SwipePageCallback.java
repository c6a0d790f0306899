/*
 * Updates the caution dialog when a page is selected: page 0 gets the robot caution title and
 * other pages the common title, and the arrow buttons hide at the ends.
 */
package app.ui.dialog;

import android.app.Activity;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.zennolor.GRS830.R;

class SwipePageCallback extends ViewPager2.OnPageChangeCallback {

	final CautionDialog owner;

	SwipePageCallback(CautionDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onPageSelected(int position) {
		super.onPageSelected(position);
		Activity activity = this.owner.activity;
		if (position == 0) {
			this.owner.setTitle(activity.getString(R.string.dialog_caution_robot));
			this.owner.previousButton.setVisibility(View.INVISIBLE);
		} else {
			this.owner.setTitle(activity.getString(R.string.dialog_caution_common));

			this.owner.previousButton.setVisibility(View.VISIBLE);
		}
		// With four pages, position 3 hides the next arrow and position 0 hides the previous one;
		// INVISIBLE keeps the buttons' space.
		if (position == this.owner.pagerAdapter.getItemCount() - 1) {
			this.owner.nextButton.setVisibility(View.INVISIBLE);
		} else {
			this.owner.nextButton.setVisibility(View.VISIBLE);
		}
	}
}
