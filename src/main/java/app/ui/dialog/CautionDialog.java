/*
 * Builds and shows a non-cancelable caution dialog whose top area holds a four-page swipe pager
 * with tab indicators and previous/next arrow buttons. The constructor fills a shared
 * rounded-corner layout, hides every optional part, and puts the pager view in the top container.
 * The setters return this, so a title and a button can be chained before show. show picks the
 * button bar and corner drawables from which buttons are visible, replaces the page callback,
 * wires the arrows and applies the app's dialog effect. The package-level fields are shared with
 * the listener and callback classes that move the pager.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.zennolor.GRS830.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.caution.CautionPage;
import app.ui.caution.CautionPagerAdapter;
import app.util.AppLogger;
import app.util.AppUtils;

public class CautionDialog {

	private final static String tag = "z";

	// dimiss listener(option)
	private DialogInterface.OnDismissListener dismissListener;

	// dialog
	private Dialog dialog;
	
	/**
	 * Set only when the constructor's context is an Activity, otherwise null; SwipePageCallback
	 * loads title strings from it and show passes it to the dialog effect.
	 */
	Activity activity;

	private View buttonBar;
	private View buttonSeparator;
	private ViewGroup topContainer;
	private ViewGroup bottomContainer;
	private Button positiveButton;
	private Button negativeButton;
	private TextView titleView;
	private TextView messageView;
	ViewPager2 pager;
	private TabLayout tabLayout;
	Button nextButton;
	Button previousButton;
	CautionPagerAdapter pagerAdapter;
	/**
	 * Kept so show can unregister the previous callback before registering a new one, leaving one
	 * callback on the pager however often show is called.
	 */
	private ViewPager2.OnPageChangeCallback pageCallback;

	public CautionDialog(Context context) {
		AppLogger.logVerbose(tag, "constructor START");
		
		if(context instanceof Activity){
			this.activity = (Activity) context;
		}

		// Create new dialog instance
		dialog = new Dialog(context, R.style.TransparencyProgressTheme);
		// set view into dialog
		dialog.setContentView(R.layout.dialog_corners_radius_layout);
		// The back key and outside taps do not close it, so it has to be closed through dismiss or
		// a button wired to it.
		dialog.setCancelable(false);
		
		// get views
		buttonBar = dialog.findViewById(R.id.buttonBase);
		// Every optional part starts hidden; the setters and show make visible only the parts in
		// use.
		buttonBar.setVisibility(View.GONE);
		buttonSeparator = dialog.findViewById(R.id.buttonSeparator);
		buttonSeparator.setVisibility(View.GONE);
		topContainer = (ViewGroup) dialog.findViewById(R.id.topLayout);
		topContainer.setVisibility(View.GONE);
		bottomContainer = (ViewGroup) dialog.findViewById(R.id.bottomLayout);
		bottomContainer.setVisibility(View.GONE);
		positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
		positiveButton.setVisibility(View.GONE);
		negativeButton = (Button) dialog.findViewById(R.id.negativeButton);
		negativeButton.setVisibility(View.GONE);
		titleView = (TextView) dialog.findViewById(R.id.title);
		titleView.setVisibility(View.GONE);
		messageView = (TextView) dialog.findViewById(R.id.message);
		messageView.setVisibility(View.GONE);
		
		//set swipe view to top view
		View trajectoryView = LayoutInflater.from(context).inflate(R.layout.dialog_mapcreate_swipe_layout, null);
		pager = (ViewPager2) trajectoryView.findViewById(R.id.view_pager);
		tabLayout = (TabLayout) trajectoryView.findViewById(R.id.tab_layout);
		previousButton = (Button) trajectoryView.findViewById(R.id.button_previous);
		nextButton = (Button) trajectoryView.findViewById(R.id.button_next);

		// Four pages in fixed order; page 0 gets its own title in SwipePageCallback and the last
		// page hides the next arrow.
		List<CautionPage> pages = new ArrayList<>();
		pages.add(new CautionPage(R.string.dialog_caution_0, R.drawable.dialog_caution_robot));
		pages.add(new CautionPage(R.string.dialog_caution_1, R.drawable.dialog_caution_kuzure));
		pages.add(new CautionPage(R.string.dialog_caution_2, R.drawable.dialog_caution_nizyukabe));
		pages.add(new CautionPage(R.string.dialog_caution_3, R.drawable.dialog_caution_nurinokoshi));

		pagerAdapter = new CautionPagerAdapter(pages);
		pager.setAdapter(pagerAdapter);
		// attach links the tab strip to the pager so there is one tab per adapter page;
		// TabConfigurator leaves each tab as created.
		new TabLayoutMediator(tabLayout, pager, new TabConfigurator(this)).attach();

		setTopView(trajectoryView);

		AppLogger.logVerbose(tag, "constructor END");
	}
	
	/*
	 * Sets button in set(positive,negative)
	 */
	private void setButton(Button button, String title, View.OnClickListener listener){
		AppLogger.logVerbose(tag, "settingButton START");
		
		// view operation
		if(title != null){
			button.setText(title);
			if (listener != null) {
				button.setOnClickListener(listener);
			} else {
				// simply dismiss dialog
				button.setOnClickListener(new DismissClickListener(this));
			}
			button.setVisibility(View.VISIBLE);
		} else {
			// remove
			button.setText("");
			button.setVisibility(View.GONE);
		}
	}
	
	public void dismiss() {
		// Guarded so calling dismiss on a dialog that is not showing does nothing.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	/**
	 * set positive-button
	 * 
	 * @param title title of button
	 * @param listener listener on clicked
	 * @return the instance of this dialog
	 */
	public CautionDialog setPositiveButton(String title, View.OnClickListener listener) {
    	AppLogger.logVerbose(tag, "setPositiveButton START");
    	
    	// set button
    	setButton(positiveButton, title, listener);
    	
    	AppLogger.logVerbose(tag, "setPositiveButton END");
    	return this;
    }
	
	/**
	 * set title
	 * 
	 * @param title the title
	 * @return the instance of this dialog
	 */
	public CautionDialog setTitle(String title) {
		// Delegates with isBold true, so plain setTitle always gives a bold title.
		return setTitleStyled(title, true);
	}
	
	public CautionDialog setTitleStyled(String title, boolean isBold) {
		AppLogger.logVerbose(tag, "setTitle START");
		
		// set view
		if(title != null){					
			titleView.setText(title);
			titleView.setVisibility(View.VISIBLE);
			titleView.setTypeface(isBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
		} else {
			// remove
			titleView.setText("");
			titleView.setVisibility(View.GONE);
		}
		
		AppLogger.logVerbose(tag, "setTitle END");
		return this;
	}
	
	/** 
	 * set top-view into content
	 * 
	 * @param view the top-view to be set
	 * @return the instance of this dialog
	 */
	public CautionDialog setTopView(View view) {
		AppLogger.logVerbose(tag, "setTopView START");
		
		// Cleared first so the container holds at most one view; passing null leaves it empty and
		// hidden.
		topContainer.removeAllViews();
		// set view
		if(view != null){
			topContainer.addView(view);
			topContainer.setVisibility(View.VISIBLE);
		} else {
			// remove
			topContainer.setVisibility(View.GONE);
		}
		
		AppLogger.logVerbose(tag, "setTopView END");
		return this;
	}
	
	/**
	 * show dialog
	 * 
	 */
	public void show() {
		AppLogger.logVerbose(tag, "showDialog START");

		// if already showing, dismiss
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		
		// show buttonBar when at least one button is visible
		if (positiveButton.getVisibility() == View.VISIBLE
			|| negativeButton.getVisibility() == View.VISIBLE) {
			buttonBar.setVisibility(View.VISIBLE);
						
			// differencing corner shape
			if (positiveButton.getVisibility() == View.VISIBLE
				&& negativeButton.getVisibility() == View.VISIBLE) {
				buttonSeparator.setVisibility(View.VISIBLE);
					
				positiveButton.setBackgroundResource(R.drawable.ripple_rectangle_rounded_bottom_left_corners);
				negativeButton.setBackgroundResource(R.drawable.ripple_rectangle_rounded_bottom_right_corners);
			} else {
				buttonSeparator.setVisibility(View.GONE);
						
				positiveButton.setBackgroundResource(R.drawable.ripple_rectangle_rounded_bottom_corners);
				negativeButton.setBackgroundResource(R.drawable.ripple_rectangle_rounded_bottom_corners);
			}
		} else {
			buttonBar.setVisibility(View.GONE);
		}
		
		// Attach viewpager listener
		if (pageCallback != null) {
			pager.unregisterOnPageChangeCallback(pageCallback);
		}
		pageCallback = new SwipePageCallback(this);
		pager.registerOnPageChangeCallback(pageCallback);
		
		// New arrow listeners are set on each show, replacing the ones from an earlier call.
		previousButton.setOnClickListener(new PreviousClickListener(this));
		nextButton.setOnClickListener(new NextClickListener(this));

		// show(use dialogEffect)
		if (dialog != null) {
			// The effect is applied with the stored activity and dismiss listener before the
			// dialog is shown.
			AppUtils.applyDialogEffect(activity, dialog, dismissListener);
			dialog.show();
		}

		AppLogger.logVerbose(tag, "showDialog END");
	}

}
