package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.zennolor.GRS830.R;

/**
 * Wraps a top-anchored description dialog whose guide link reports clicks to a TopDescriptionCallback
 * through CallbackClickListener.
 */
public class TopDescriptionDialog {

	// callback listener
	TopDescriptionCallback callback;
	
	private int offsetY;
	// dialog
	private Dialog dialog;
	
	/**
	 * @param context the context
	 * @param offsetY the vertical position of dialog
	 */
	public TopDescriptionDialog(Context context, int offsetY, TopDescriptionCallback clickGuideListener, boolean isFirstDescription) {
		// Create new dialog instance
		dialog = new Dialog(context, R.style.TransparencyProgressTheme);
		
		// set view into dialog
		dialog.setContentView(isFirstDescription ? R.layout.dialog_summary_description01 : R.layout.dialog_summary_description02);
		// Gravity TOP makes lp.y an offset down from the top of the screen, not from the centre.
		dialog.getWindow().setGravity(Gravity.TOP);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.y = offsetY;
		this.offsetY = offsetY;
		dialog.getWindow().setAttributes(lp);

		View linkMapGuideView = dialog.findViewById(R.id.Description3_link_map_guide);
		// Field initializers run before the constructor body, so linkListener is already set here.
		// The callback is assigned afterwards, but no click can arrive before show().
		linkMapGuideView.setOnClickListener(this.linkListener);
		this.callback = clickGuideListener;
		
	}
	
	/**
	 * Holds this instance so the listener can read callback at click time. A callback replaced
	 * later is still seen.
	 */
	private View.OnClickListener linkListener = new CallbackClickListener(this);
	
	public boolean isShowing() {
		return dialog.isShowing();
	}
	
	public void show() {
		dialog.show();
	}
}
