/*
 * Hosts the Wi-Fi connection steps as numbered fragments. When the base class asks createFragment
 * for a number, it builds that step and sets up the toolbar: subtitle, back button, title area and
 * a progress value on a scale of 150, while the progress bar itself stays hidden. onCreate reads
 * two launch extras, which isFromChangeRouter and isNewSettingMode then expose. The toolbar views
 * are looked up in onCreateCustomActionBarLayout, and setSubTitle uses them without a null check,
 * so that layout must be inflated before any step is created.
 */
package com.zennolor.GRS830.activity.wificonnect;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.FragmentHostActivity;

import app.telnemex.RuloNetworkUtils;
import app.util.AppLogger;
import app.util.AppUtils;

import app.wificonnect.ui.WifiConnectConfirmFromRouterFragment;
import app.wificonnect.ui.WifiConnectDirectionFragment;
import app.wificonnect.ui.WifiConnectFailureFragment;
import app.wificonnect.ui.WifiDetailConnectFragment;
import app.wificonnect.ui.WifiRouterSettingFragment;
import app.wificonnect.ui.WifiSimpleConnectFragment;
import app.wificonnect.ui.SoftApSelectFragment;
import app.wificonnect.ui.WpsConnectFromRouterFragment;
import app.wificonnect.ui.WifiStepFragmentI;

/**
 * Activity for WiFi connect flow.<br>
 */
public class WifiConnectActivity extends FragmentHostActivity {

    /**
     * Log output tag.
     */
    private static final String TAG = WifiConnectActivity.class.getSimpleName();


////******************** Action Bar ********************////

    /**
     * Last progress value of action bar.
     */
    private int progressValue = 0;

    /**
     * Key for selected model.
     */
    public static final String SELECTED_MODEL_KEY = WifiConnectActivity.class.getName() + "SelectedModel";

    /**
     * Key for selected ssid.
     */
    public static final String SELECTED_SSID_KEY = WifiConnectActivity.class.getName() + "SelectedSSID";

    /**
     * Selected ssid.
     */
    public static String selectedSsid = "";

    /**
     * Selected password.
     */
    public static String selectedPsk = "";

    /**
     * Selected security type.
     */
    public static String selectedSecurity = "";

    /**
     * Action bar subtitle area.
     */
    TextView subTitleView;
    /**
     * Container of the subtitle; setSubTitle shows or hides this view, not the text view itself.
     */
    View subTitleBase;
    /**
     * Whole title area; every known step makes it visible through setTitleAreaVisible.
     */
    View titleArea;

    /**
     * Progress bar in action bar.
     */
    ProgressBar progressBar = null;
    /**
     * Set in onCreate from the extra INTENT_EXTRA_KEY_FROM_CHANGE_ROUTER_STEP2, and false when
     * that extra is absent.
     */
    private boolean fromChangeRouter = false;

    /**
     * 新規設定かどうか
     */
    private boolean isNewSetting = true;


////******************** Inherited Methods ********************////

    /**
     * Notifies custom action bar layout inflate completion.
     *
     * @param rootView custom action bar root view.
     */
    @Override
    public void onCreateCustomActionBarLayout(View rootView) {
        AppLogger.logVerbose(TAG, "onCreateCustomActionBarLayout START");
        setToolBarTitle(this.getString(R.string.labelStep2Action));
        subTitleView = rootView.findViewById(R.id.tvSubTitle);
        subTitleBase = rootView.findViewById(R.id.vwSubTitleBase);
        // Stays hidden until setSubTitle receives a non-null text.
        subTitleBase.setVisibility(View.INVISIBLE);
        //Version Name
        TextView tvVersion = rootView.findViewById(R.id.tvVersion);
        tvVersion.setVisibility(View.VISIBLE);
        tvVersion.setText(this.getString(R.string.appVersion));
        progressBar = rootView.findViewById(R.id.progressBar);
        // Starts hidden, and every step in createFragment hides it again, so only its stored
        // progress value changes.
        progressBar.setVisibility(View.INVISIBLE);
        // The maximum is 150, not 100, because step values run from 40 up to 105.
        progressBar.setMax(150);
        titleArea = rootView.findViewById(R.id.title_area);
        AppLogger.logVerbose(TAG, "onCreateCustomActionBarLayout END");
    }

    /**
     * @return Resource id of custom action bar layout.
     */
    @Override
    public int getCustomActionBarLayoutResId() {
        return R.layout.toolbar_with_progress;
    }

    /**
     * @return Default fragment number.
     */
    @Override
    protected int getInitialFragmentNumber() {
        // Step 1, WifiDetailConnectFragment with the back button shown, is the first screen.
        return 1;
    }

    /**
     * Handle the back button click event.
     */
    @Override
    public void onBackPressed() {
        AppLogger.logVerbose(TAG, "onBackPressed START");
        // On step 9, the confirm-from-router screen, a back press is ignored entirely and the base
        // handling never runs.
        if (this.getCurrentFragmentNumber() == 9) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Saves the activity state.
     *
     * @param outState Bundle
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        AppLogger.logVerbose(TAG, "onSaveInstanceState START");
        super.onSaveInstanceState(outState);
        AppLogger.logVerbose(TAG, "onSaveInstanceState END");
    }

    /**
     * Includes once more GPS enable check.
     *
     * @param requestCode  Location permission request
     * @param permissions  ACCESS_FINE_LOCATION / ACCESS_COARSE_LOCATION
     * @param grantResults PERMISSION_GRANTED / PERMISSION_DENIED
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 1 is acted on; other codes go to the base class alone.
        if (requestCode == 1) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Even with the permission granted, step 5 opens only if location is enabled;
                // otherwise the current step stays on screen.
                if (isNetworkAvailable()) {
                    this.switchFragment(5);
                }
            }
        }
    }


////******************** Implement Methods ********************////

    /**
     * Sets progress visibility in action bar.
     *
     * @param isVisible Show/hide.
     */
    private void setProgressVisible(final boolean isVisible) {
        // progressBar is null until the toolbar layout is inflated, so a call before then does
        // nothing.
        if (progressBar != null) {
            progressBar.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }


    /**
     * Sets title area visibility in action bar.
     *
     * @param isVisible Show/hide.
     */
    private void setTitleAreaVisible(final boolean isVisible) {
        // titleArea is likewise null before the toolbar layout is inflated, making an early call a
        // no-op.
        if (titleArea != null) {
            titleArea.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public boolean isFromChangeRouter() {
        return fromChangeRouter;
    }

    /**
     * 新規設定かどうか
     */
    public boolean isNewSettingMode() {
        return isNewSetting;
    }

    /**
     * Returns whether location is enabled on the device, as AppUtils.isLocationEnabled reports it.
     */
    public boolean isNetworkAvailable() {
        return AppUtils.isLocationEnabled(this);
    }

    public void openWifiSettings() {
        // Shows the location settings dialog from AppUtils rather than opening a settings screen
        // directly.
        AppUtils.showLocationSettingDialog(this);
    }

    /**
     * Action bar area subtitle text.
     *
     * @param subTitle subtitle text.
     */
    private void setSubTitle(final String subTitle) {
        AppLogger.logVerbose(TAG, "setSubTitle START");
        // Hidden first so a null subtitle leaves the area hidden; a non-null one shows it with the
        // new text.
        subTitleBase.setVisibility(View.INVISIBLE);
        if (subTitle != null) {
            subTitleBase.setVisibility(View.VISIBLE);
            subTitleView.setText(subTitle);
        }
        AppLogger.logVerbose(TAG, "setSubTitle END");
    }


    /**
     * Notifies of the action bar progress.<br>
     *
     * @param percent The progress value.<br>
     */
    public void setStepProgress(final int percent) {
        // The value goes straight to the bar, whose maximum is 150, so 150 means full; before the
        // bar is found the call is ignored.
        if (progressBar != null) {
            progressBar.setProgress(percent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.logVerbose(TAG, "onCreate START");
        // Both extras fall back when absent: false for the change-router flag and true for
        // new-setting mode.
        fromChangeRouter = getIntent().getBooleanExtra("INTENT_EXTRA_KEY_FROM_CHANGE_ROUTER_STEP2", false);
        isNewSetting = getIntent().getBooleanExtra("IS_NEW_SETTING", true);
        AppLogger.logVerbose(TAG, "onCreate END");
    }

    @Override
    public Fragment createFragment(int blockOrder) {
        AppLogger.logVerbose(TAG, "getFragment START");
        Fragment fragment;
        // Numbers 7 and 10 have no case, so they fall to default along with any other number.
        switch (blockOrder) {
            case 1:
                // Steps 1 and 4 both build WifiDetailConnectFragment, but only step 1 sets the
                // back button, to visible.
                fragment = new WifiDetailConnectFragment();
                setSubTitle(this.getString(R.string.labelOfficeRULO));
                //戻るボタン表示
                setBackButtonVisible(true);
                setTitleAreaVisible(true);
                setProgressVisible(false);
                progressValue = 60;
                break;
            case 2:
                // Steps 2, 3 and 4 never touch the back button, so it keeps whatever state the
                // previous step left.
                fragment = new WifiSimpleConnectFragment();
                setSubTitle(this.getString(R.string.labelOfficeRULO));
                setTitleAreaVisible(true);
                setProgressVisible(false);
                progressValue = 60;
                break;
            case 3:
                fragment = new WifiRouterSettingFragment();
                setSubTitle(this.getString(R.string.labelOfficeRULO));
                setTitleAreaVisible(true);
                setProgressVisible(false);
                progressValue = 70;
                break;
            case 4:
                fragment = new WifiDetailConnectFragment();
                setSubTitle(this.getString(R.string.labelOfficeRULO));
                setTitleAreaVisible(true);
                setProgressVisible(false);
                progressValue = 60;
                break;
            case 8:
                fragment = new WpsConnectFromRouterFragment();
                setSubTitle(this.getString(R.string.labelOfficeRULO));
                //戻るボタン表示
                setBackButtonVisible(true);
                setTitleAreaVisible(true);
                setProgressVisible(false);
                progressValue = 90;
                break;
            case 5:
                fragment = new SoftApSelectFragment();
                setTitleAreaVisible(true);
                setSubTitle(this.getString(R.string.labelOfficeRULO));
                // When RuloNetworkUtils.isConnectingRulo returns true, the back button is hidden
                // and progress is 80; otherwise the back button is shown and progress is 70.
                if (RuloNetworkUtils.isConnectingRulo(this)) {
                    //戻るボタン非表示
                    setBackButtonVisible(false);
                    progressValue = 80;

                } else {
                    setBackButtonVisible(true);
                    progressValue = 70;
                }
                setProgressVisible(false);
                break;
            case 6:
                fragment = new WifiStepFragmentI();
                setSubTitle(this.getString(R.string.labelOfficeRULO));
                //戻るボタン表示
                setBackButtonVisible(true);
                setTitleAreaVisible(true);
                setProgressVisible(false);
                progressValue = 90;
                break;
            case 12:
                // Step 12 sets no subtitle, so the subtitle left by the previous step stays on
                // screen.
                fragment = new WifiConnectFailureFragment();
                setBackButtonVisible(true);
                setTitleAreaVisible(true);
                setProgressVisible(false);
                progressValue = 40;
                break;
            case 9:
                // Works with onBackPressed: the back button is hidden and the back key is ignored
                // on this step, so neither one leaves it.
                fragment = new WifiConnectConfirmFromRouterFragment();
                setSubTitle(this.getString(R.string.labelOfficeRULO));
                setBackButtonVisible(false);
                setTitleAreaVisible(true);
                setProgressVisible(false);
                progressValue = 100;
                break;
            case 11:
                fragment = new WifiConnectDirectionFragment();
                setSubTitle(this.getString(R.string.labelOfficeRULO));
                setBackButtonVisible(false);
                setTitleAreaVisible(true);
                setProgressVisible(false);
                // The highest value of all steps; 105 out of 150 fills the bar to 70 percent.
                progressValue = 105;
                break;
            default:
                // Unknown numbers return before the progress line, so the bar keeps its previous
                // value and the toolbar is left untouched.
                return null;
        }
        //プログレスバーセット
        if (progressBar != null) {
            progressBar.setProgress(progressValue);
        }
        AppLogger.logVerbose(TAG, "getFragment END");
        return fragment;
    }
}
