/*
 * Shows one area map bitmap as a pager page, with an optional no-area-settings notice. newInstance
 * puts the page index in the arguments, which onCreate reads back with 1 as the default, and keeps
 * the bitmap in a field. The bitmap reaches the ImageView in onCreateView if it was set before the
 * view existed, or straight from setBitmap once the view exists.
 */
package app.home;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolor.GRS830.R;

import app.area.BaseFragment;
import app.util.AppLogger;

public class AreaPagerFragment extends BaseFragment {
    private static final String TAG = AreaPagerFragment.class.getSimpleName();

    private Bitmap bitmap;

    private int pageIndex;

    public static AreaPagerFragment newInstance(int pageIndex, Bitmap bmp) {
        AreaPagerFragment fragment = new AreaPagerFragment();
        Bundle args = new Bundle();
        args.putInt("pageIndex", pageIndex);
        // Only the index goes into the arguments bundle; the bitmap is held in a plain field.
        fragment.setArguments(args);
        // The new fragment has no view yet, so this call only stores the field.
        fragment.setBitmap(bmp);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setBitmap(Bitmap bmp) {
        this.bitmap = bmp;
        View view = getView();
        if (view != null) {
            ImageView iv = (ImageView) view.findViewById(R.id.areaViewImg);
            iv.setImageBitmap(this.bitmap);
        }

    }

    public void setNoAreaInfoVisible(boolean visible) {
        View view = getView();
        if (view != null) {
            TextView noAreaInfo = (TextView) view.findViewById(R.id.noAreaSettingInfoTxt);
            // INVISIBLE rather than GONE keeps the notice's space in the layout.
            noAreaInfo.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.pageIndex = getArguments().getInt("pageIndex", 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onCreateView START");
        // With no container no view is built, and setBitmap and setNoAreaInfoVisible then only
        // update state or do nothing.
        if (container == null) {
            return null;
        } else {
            View rootView = inflater.inflate(R.layout.fragment_area_pager, container, false);
            ImageView iv = (ImageView) rootView.findViewById(R.id.areaViewImg);
            iv.setImageBitmap(this.bitmap);
            return rootView;
        }
    }
}
