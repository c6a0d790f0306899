/*
 * Closing screen with its own title area: the title comes from an optional extra, the back button
 * is hidden, and the close button gets a ThankYouRestartListener.
 */
package com.zennolor.GRS830.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import app.util.AppLogger;
import com.zennolor.GRS830.R;

public class ThankYouForYourUseActivity extends BaseActivity {
    static final String TAG = ThankYouForYourUseActivity.class.getSimpleName();

    public static final String EXTRA_TITLE =
            ThankYouForYourUseActivity.class.getName() + "title";

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_thank_you_for_your_use;
    }

    @Override
    public int getCustomActionBarLayoutResId() {
        return R.layout.toolbar_with_title_area;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        AppLogger.logVerbose(TAG, "onCreate START");

        Intent intent = getIntent();
        String titleText = intent.getStringExtra(EXTRA_TITLE);
        // Without the extra, the toolbar keeps its default title.
        if (titleText != null) {
            setToolBarTitle(titleText);
        }

        setBackButtonVisible(false);

        ((Button) findViewById(R.id.btnClose)).setOnClickListener(new ThankYouRestartListener(this));

        AppLogger.logVerbose(TAG, "onCreate END");
    }

    /**
     * The override does nothing, so whatever the base class does on exitScreen never happens here;
     * the close button is the exit this screen wires up.
     */
    @Override
    protected void exitScreen() {
        // ignore
    }
}
