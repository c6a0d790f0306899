/*
 * Shows an area-editing legend dialog whose text depends on a type value, and forwards taps on its
 * map guide link to an EditAreaActions callback.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zennolor.GRS830.R;

public class EditAreaLegendDialog {

	EditAreaActions callback;
	
	// dialog
	private Dialog dialog;
	
	public EditAreaLegendDialog(Context context,int type, EditAreaActions dummyAction) {
		// Create new dialog instance
		dialog = new Dialog(context,R.style.TransparencyProgressTheme);
		// Set view into dialog
		dialog.setContentView(R.layout.dialog_edit_area_legend_layout);

		// Set legend text
		TextView descriptionView = (TextView) dialog.findViewById(R.id.Description1_text);
		// Type 1 shows the cleaning legend and hides the exclusion table; any other value shows
		// the keep-out legend with the table visible.
		if (type == 1)
		{
			descriptionView.setText(R.string.editAreaCleaningLegend1);
			dialog.findViewById(R.id.exclusionTable).setVisibility(View.GONE);
		}
		else
		{
			descriptionView.setText(R.string.editAreaKeepoutLegend1);
			dialog.findViewById(R.id.exclusionTable).setVisibility(View.VISIBLE);
		}
		
		// View link map guide
		View linkMapGuideView = dialog.findViewById(R.id.Description2_link_map_guide);
		// linkListener is a field initializer, so it already exists when the constructor body
		// runs; the listener reads callback at click time, so assigning it on the next line still
		// takes effect.
		linkMapGuideView.setOnClickListener(this.linkListener);
		this.callback = dummyAction;
		
	}

	private View.OnClickListener linkListener = new CallbackClickListener2(this);

	public void show() {
		dialog.show();
	}
}
