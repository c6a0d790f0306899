/*
 * Hosts the usage guide screens, which the base class requests by number through createFragment.
 * Number 1, the start screen, is the how-to-use guide and 2 is the option purchase guide, and each
 * sets its own toolbar title. Any other number returns null before the end log and leaves the
 * title unchanged.
 */
package com.zennolor.GRS830.activity.usageguide;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.FragmentHostActivity;

import app.util.AppLogger;

import app.usageguide.HowToUseGuideFragment;
import app.usageguide.PurchaseGuideFragment;

public class UsageGuideActivity extends FragmentHostActivity {
    private static final String TAG = UsageGuideActivity.class.getSimpleName();

    @Override
    public int getCustomActionBarLayoutResId() {
        return R.layout.toolbar_with_title_area;
    }

    @Override
    protected int getInitialFragmentNumber() {
        // Step 1, the how-to-use guide, is the first screen shown.
        return 1;
    }

    @Override
    public Fragment createFragment(int blockOrder) {
        AppLogger.logVerbose(TAG, "getFragment START");
        Fragment fragment;
        switch (blockOrder) {
            case 1:
                setToolBarTitle(this.getString(R.string.menuHowToUseGuideTxt));
                fragment = new HowToUseGuideFragment();
                break;
            case 2:
                setToolBarTitle(this.getString(R.string.titleOptionPurchase));
                fragment = new PurchaseGuideFragment();
                break;
            default:
                return null;
        }
        // Reached only for the two known numbers.
        AppLogger.logVerbose(TAG, "getFragment END");
        return fragment;
    }

    /**
     * Only delegates; all setup comes from FragmentHostActivity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
