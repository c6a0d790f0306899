package com.zennolor.GRS830.activity.errormessage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.BaseActivity;

import app.util.AppLogger;

import java.util.List;

/** Error support screen */
public class ErrorWebViewActivity extends BaseActivity {
	private static final String TAG = "ErrorWebViewActivity";
	
	/**
	 * Keys are prefixed with the class name so they cannot clash with other extras.
	 */
	public static final String EXTRA_IDS =
			ErrorWebViewActivity.class.getName() + "ID";
	public static final String EXTRA_URLS =
			ErrorWebViewActivity.class.getName() + "URL";
	public static final String EXTRA_CHANNEL =
			ErrorWebViewActivity.class.getName() + "CHANNEL";

	// Index of the displayed error
	private int index;
	/**
	 * Which WebView holds the current page: 0 left, 1 center, 2 right. It cycles with the flipper.
	 */
	private int viewSlot;

	/* Layout holding the navigation buttons */
	private LinearLayout buttonLayout;

	// Button to move to the previous page
	private Button prevButton;

	// Button to move to the next page
	private Button nextButton;

	// View in the left layout
	private WebView leftView;

	// View in the center layout
	private WebView centerView;

	// View in the right layout
	private WebView rightView;

	// Flipper that stores each view
	ViewFlipper flipper;

	// ID for error screen
	List<String> errorIds;

	// URL for error screen
	List<String> urls;

	// Invoke listener for back to previous page
	private View.OnClickListener previousListener = new PreviousErrorClickListener(this);

	// Invoke listener for moving to the next page
	private View.OnClickListener nextListener = new NextErrorClickListener(this);
	/**
	 * Only 1 is kept as given; any other extra, or none, becomes 0.
	 */
	private int channel;
	/**
	 * Limits the initial load to the first onResume; later resumes keep the pages already shown.
	 */
	private boolean firstResume = true;

	/**
	 * 1 moves back, 2 moves forward, anything else only refreshes. The slot wraps around three
	 * views, e.g. going back from slot 0 lands on 2. At either end neither the index nor the slot
	 * changes.
	 */
	final void moveToError(int difPage) {
		/* Update displayed page */
		switch (difPage) {
		case 1: // Previous page
			if (index > 0) {
				viewSlot = viewSlot == 0 ? 2 : viewSlot - 1;
				--index;
			}
			break;
		case 2: // Next page
			if (index < urls.size() - 1) {
				viewSlot = viewSlot == 2 ? 0 : viewSlot + 1;
				++index;
			}
			break;
		default:
		}
		refreshErrorViews();
	}

	/** Getting and updating error message */
	private void loadErrorMessages() {
		executeTask(new LoadErrorMessagesTask(this, this));
	}

	// Display a URL in the specified WebView,
	// or display an HTML string with a base URL
	private void loadPage(WebView webView, String data) {
			// A null entry leaves the WebView unchanged.
			if (data != null) {
				// Is a URL
				if (data.startsWith("http") || data.startsWith("file")) {
					// Strings starting with "http" (including https) or "file" load as URLs;
					// anything else is shown as inline HTML in the configured character set.
					webView.loadUrl(data);
				} else {
					// Is HTML
					webView.loadDataWithBaseURL(null, data, "text/HTML",
							getString(R.string.setting_default_character_code), null);
				}
			}
	}

	/**
	 * Loads the current page and its neighbours so a flip shows a ready page. The slot after the
	 * current one holds index + 1 and the slot before holds index - 1. Example: slot 2 at index 3
	 * gives right 3, left 4, center 2.
	 */
	protected void refreshErrorViews() {
		// Set to index number displayed in the WebView
		// ---------- ----------
		// |Previous|Current|Next|
		// ---------- ----------

		int idCount;
		int urlCount;
		// The counts are assigned inside the condition and rely on short-circuiting. Missing,
		// empty or mismatched lists show only the no-error text in the left view.
		if (errorIds == null || urls == null || (idCount = errorIds.size()) <= 0
				|| (urlCount = urls.size()) <= 0 || idCount != urlCount) {
			loadPage(leftView, getString(R.string.noErrorMessage));
			return;
		}

		switch (viewSlot) {
		case 0: // Current page is shown in the left view
			// The single-page case is checked only in slot 0, because leaving slot 0 needs at
			// least two pages.
			if (urls.size() == 1) {
				// Only one error message, so the navigation buttons are hidden
				buttonLayout.setVisibility(View.INVISIBLE);

				loadPage(leftView, urls.get(index));
			} else if (index == 0) {
				// First error message hides the "Previous" command button
				prevButton.setVisibility(View.INVISIBLE);
				nextButton.setVisibility(View.VISIBLE);

				loadPage(leftView, urls.get(index));
				loadPage(centerView, urls.get(index + 1));
			} else if (index == urls.size() - 1) {
				// Last error message hides the "Next" command button
				prevButton.setVisibility(View.VISIBLE);
				nextButton.setVisibility(View.INVISIBLE);

				loadPage(leftView, urls.get(index));
				loadPage(rightView, urls.get(index - 1));
			} else {
				// Other than the above is the middle message,
				// it displays "Previous" and "Next" command button
				prevButton.setVisibility(View.VISIBLE);
				nextButton.setVisibility(View.VISIBLE);

				loadPage(leftView, urls.get(index));
				loadPage(centerView, urls.get(index + 1));
				loadPage(rightView, urls.get(index - 1));
			}
			break;
		case 1: // Current page is shown in the center view
			if (index == urls.size() - 1) {
				// If it is the last message, it hides the "Next" command button
				prevButton.setVisibility(View.VISIBLE);
				nextButton.setVisibility(View.INVISIBLE);

				loadPage(centerView, urls.get(index));
				loadPage(leftView, urls.get(index - 1));
			} else {
				// Other than that, it displays "Previous" and "Next" command button.
				prevButton.setVisibility(View.VISIBLE);
				nextButton.setVisibility(View.VISIBLE);

				loadPage(leftView, urls.get(index - 1));
				loadPage(centerView, urls.get(index));
				loadPage(rightView, urls.get(index + 1));
			}
			break;
		case 2: // Current page is shown in the right view
			if (index == urls.size() - 1) {
				// If it is the last message, it hides the "Next" command button
				prevButton.setVisibility(View.VISIBLE);
				nextButton.setVisibility(View.INVISIBLE);

				loadPage(rightView, urls.get(index));
				loadPage(centerView, urls.get(index - 1));
			} else {
				// Other than that, it displays "Previous" and "Next" command button.
				prevButton.setVisibility(View.VISIBLE);
				nextButton.setVisibility(View.VISIBLE);

				loadPage(centerView, urls.get(index - 1));
				loadPage(rightView, urls.get(index));
				loadPage(leftView, urls.get(index + 1));
			}
			break;
		default:
		}
	}

	protected void initViews() {
		buttonLayout = (LinearLayout) findViewById(R.id.errorButtonLayout);
		prevButton = (Button) findViewById(R.id.buttonPrevError);
		nextButton = (Button) findViewById(R.id.buttonNextError);

		prevButton.setOnClickListener(previousListener);
		nextButton.setOnClickListener(nextListener);

		LinearLayout errorLayoutLeft = (LinearLayout) findViewById(R.id.errorLayoutLeft);
		LinearLayout errorLayoutCenter = (LinearLayout) findViewById(R.id.errorLayouCenter);
		LinearLayout errorLayoutRight = (LinearLayout) findViewById(R.id.errorLayouRight);

		leftView = (WebView) errorLayoutLeft.findViewById(R.id.errorViewLeft);
		centerView = (WebView) errorLayoutCenter.findViewById(R.id.errorViewCenter);
		rightView = (WebView) errorLayoutRight.findViewById(R.id.errorViewRight);

		// Each view gets its own client, runs JavaScript, and starts with its cache cleared,
		// including disk files.
		leftView.setWebViewClient(new LeftWebViewClient());
		leftView.getSettings().setJavaScriptEnabled(true);
		leftView.clearCache(true);
		centerView.setWebViewClient(new CenterWebViewClient());
		centerView.getSettings().setJavaScriptEnabled(true);
		centerView.clearCache(true);
		rightView.setWebViewClient(new RightWebViewClient());
		rightView.getSettings().setJavaScriptEnabled(true);
		rightView.clearCache(true);

		//  Set title string for Custom Action Bar
		setToolBarTitle(getString(R.string.errorSuppportTitle));
	}

	@Override
	protected void onRequestError(Exception e) {
		// Any request failure closes the screen.
		exitScreen();
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_error_web_view;
	}

	@Override
	public int getCustomActionBarLayoutResId() {
		return R.layout.toolbar_with_text_button_menu;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppLogger.logVerbose(TAG, "onCreate START");
		super.onCreate(savedInstanceState);

		index = 0;
		viewSlot = 0;
		flipper = (ViewFlipper) findViewById(R.id.flipper);

		initViews();
		Intent intent = getIntent();
		int intExtra = intent.getIntExtra(EXTRA_CHANNEL, -1);
		channel = intExtra == 1 ? 1 : 0;
		errorIds = intent.getStringArrayListExtra(EXTRA_IDS);
		urls = intent.getStringArrayListExtra(EXTRA_URLS);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Lists passed in the intent are shown directly; without both lists the messages are
		// fetched from the server.
		if (this.firstResume) {
			if (this.errorIds != null && this.urls != null) {
				this.refreshErrorViews();
			} else {
				this.loadErrorMessages();
			}
			this.firstResume = false;
		}
	}
}
