/*
 * Hosts the device list, edit, delete and delete-confirmation screens, each keyed by its layout
 * resource ID. createFragment builds the fragment for an ID and sets the toolbar title and back
 * button to match. The host starts on the list screen. Request errors are handed to the current
 * fragment when it is a BaseFragment.
 */
package com.zennolor.GRS830.activity.mydevice;

import androidx.fragment.app.Fragment;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.FragmentHostActivity;

import app.area.BaseFragment;
import app.devicesetup.DeleteDeviceFragment;
import app.devicesetup.DeviceDeleteConfirmFragment;
import app.devicesetup.MyDeviceInputFragment;
import app.devicesetup.MyDeviceListFragment;
import app.util.AppLogger;

public class MyDeviceActivity  extends FragmentHostActivity {


    /**
     * 定数
     */
    static final private String TAG = MyDeviceActivity.class.getSimpleName();

    @Override
    public Fragment createFragment(int fragmentNumber) {
        AppLogger.logVerbose(TAG, "getFragment START");
        Fragment fragment = null;
        // The number is a layout resource ID; an ID not listed here leaves the toolbar as it was,
        // and the method returns null.
        switch (fragmentNumber) {
            case R.layout.fragment_my_device_list:
                setToolBarTitle(getString(R.string.titleMyDeviceList));
                // The list is the only screen here that shows the back button; the edit and both
                // delete screens hide it.
                setBackButtonVisible(true);
                fragment = new MyDeviceListFragment();
                AppLogger.logVerbose(TAG, "getFragment fragment_my_device_list END");
                break;
            case R.layout.fragment_my_device_input_for_update:
                fragment = new MyDeviceInputFragment();
                AppLogger.logVerbose(TAG, "getFragment fragment_my_device_input_for_update END");
                setToolBarTitle(getString(R.string.titleMyDeviceEdit));
                setBackButtonVisible(false);
                break;
            case R.layout.fragment_my_device_delete:
                fragment = new DeleteDeviceFragment();
                setToolBarTitle(getString(R.string.titleMyDeviceDelete));
                setBackButtonVisible(false);
                AppLogger.logVerbose(TAG, "getFragment fragment_my_device_delete END");
                break;
            case R.layout.fragment_my_device_delete_confirm:
                fragment = new DeviceDeleteConfirmFragment();
                // The confirmation step reuses the delete screen's title.
                setToolBarTitle(getString(R.string.titleMyDeviceDelete));
                setBackButtonVisible(false);
                AppLogger.logVerbose(TAG, "getFragment fragment_my_device_delete_confirm END");
                break;
            default:
                AppLogger.logVerbose(TAG, "getFragment NOTSETTING END");
                break;
        }
        return fragment;
    }


    /**
     * デバイス一覧画面を出力する。
     * @see FragmentHostActivity#getInitialFragmentNumber()
     */
    @Override
    protected int getInitialFragmentNumber() {
        return R.layout.fragment_my_device_list;
    }

    @Override
    protected void onRequestError(Exception error) {
        Fragment fragment = getCurrentFragment();
        // Errors are dropped when there is no current fragment or it is not a BaseFragment, since
        // instanceof is false for null.
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).onError(error);
        }
    }

    @Override
    public int getCustomActionBarLayoutResId() {
        return R.layout.toolbar_with_title_area;
    }
}
