/*
 * Fills one screen with the current record from the shared RuloState repository: a dust-map
 * bitmap, start and end dates, a capped run count and capped minutes. onStart calls refresh, which
 * first resets every area to a default. It then shows the map, a spinning progress image or the
 * no-data area, and finally updates the clear button and the text fields. The single progress
 * animator is held in a field so that the next refresh or onStop can cancel it. Host callbacks
 * come from the attached context and are dropped on detach.
 */
package app.cleanup.summary;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.area.BaseFragment;
import app.exception.AreaModel;
import app.exception.DateUtil;
import app.map.data.RuloMapData;
import app.util.AppLogger;
import com.zennolor.GRS830.R;
import com.zennolor.GRS830.common.MapDataUtil;
import com.zennolor.GRS830.common.view.gestureview.ZoomableImageView;
import rulo.state.RuloState;

/**
 * Shows the current record's map, dates, run count and time. Every method that touches rootView
 * needs onCreateView to have inflated it.
 */
public class CleanupSummaryFragment extends BaseFragment {
    private static final String TAG = CleanupSummaryFragment.class.getSimpleName();
    /**
     * Set in onAttach only when the context implements the interface, and cleared in onDetach, so
     * it is null outside that window.
     */
    MapNavigationListener activityCallbacks;
    SummaryCallbacks summaryCallbacks;
    private View.OnClickListener clearClickListener;
    private final int MAX_COUNT = 9999;
    private final int MAX_MINUTES = 999999;
    /**
     * Attached to the help icon in onCreateView.
     */
    private View.OnClickListener expandClickListener = new MapNextClickListener(this);
    /**
     * Null until onCreateView inflates the layout, and it stays null when onCreateView gets no
     * container.
     */
    private View rootView;
    private RuloState repository;
    /**
     * Read from the layout in onCreateView before updateClearButton can replace it, so the label
     * can be restored when there is no run to clear.
     */
    private CharSequence defaultClearButtonText;
    /**
     * Non-null only while the endless rotation started by refresh is running.
     */
    private ObjectAnimator progressAnimator;

    /**
     * Converts the record to an AreaModel and draws it with MapDataUtil into the zoomable image
     * view.
     */
    private void showMap(RuloMapData ruloMapData) {
        AreaModel areaModel;
        // A conversion failure is logged and the method returns, so the image view keeps whatever
        // bitmap it already had.
        try {
            areaModel = AreaModel.fromMapData(ruloMapData);
        } catch (Exception e) {
            AppLogger.logError(TAG, e);
            return;
        }
        Bitmap bitmap = MapDataUtil.createDustMapBitmap(areaModel.getMapData(), areaModel.getWidth(), areaModel.getHeight(), getResources(), areaModel.getChargerPosition(), areaModel.getEventPoints(), false, areaModel.hasTrace(), false);
        ((ZoomableImageView) rootView.findViewById(R.id.mapViewImg)).setImageBitmap(bitmap);
    }

    /**
     * Null data, a missing garbage map or data not yet fetched all fall back to placeholder dates,
     * a zero count and zero minutes.
     */
    private void updateSummary(RuloMapData ruloMapData) {
        if (ruloMapData == null || ruloMapData.getGarbageMap() == null || !ruloMapData.isMapDataGet()) {
            ((TextView) rootView.findViewById(R.id.dayTxt)).setText("－月－日");
            ((TextView) rootView.findViewById(R.id.day2Txt)).setText("－月－日");
            ((TextView) rootView.findViewById(R.id.summaryCountTxt)).setText("0回");
            ((TextView) rootView.findViewById(R.id.summaryTimeTxt)).setText("0分");
        } else {
            String startDate = DateUtil.convertUtcToTokyo(ruloMapData.getOperationStartDatetime());
            // A null conversion result shows the placeholder for this date only; the other fields
            // are still filled.
            if (startDate == null) {
                ((TextView) rootView.findViewById(R.id.dayTxt)).setText("－月－日");
            } else {
                // The value is cut at "T" and then at "-", and parts 1 and 2 are shown as month
                // and day, so a value shaped year-month-dayT... yields its month and day. A value
                // with fewer than two dashes throws ArrayIndexOutOfBoundsException.
                String[] startParts = startDate.split("T", 2)[0].split("-", 3);
                ((TextView) rootView.findViewById(R.id.dayTxt)).setText(startParts[1] + "月" + startParts[2] + "日");
            }
            String endDate = DateUtil.convertUtcToTokyo(ruloMapData.getOperationEndDatetime());
            if (endDate == null) {
                ((TextView) rootView.findViewById(R.id.day2Txt)).setText("－月－日");
            } else {
                // Same parsing and failure case as the start date.
                String[] endParts = endDate.split("T", 2)[0].split("-", 3);
                ((TextView) rootView.findViewById(R.id.day2Txt)).setText(endParts[1] + "月" + endParts[2] + "日");
            }
            int count = ruloMapData.getMapCount().intValue();
            // Values above 9999 show as 9999, so the count text has at most four digits.
            if (count > 9999) {
                count = 9999;
            }
            ((TextView) rootView.findViewById(R.id.summaryCountTxt)).setText(Integer.toString(count) + "回");
            // Integer division truncates, so 150 becomes 2 and 59 becomes 0; the result is then
            // capped at 999999.
            int minutes = ruloMapData.getCleaningTime().intValue() / 60;
            if (minutes > 999999) {
                minutes = 999999;
            }
            ((TextView) rootView.findViewById(R.id.summaryTimeTxt)).setText(Integer.toString(minutes) + "分");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        AppLogger.logWarning("LifeCycle", getClass().getSimpleName() + ":onStart");
        // Redraws each time the fragment becomes visible, so repository changes made while it was
        // stopped appear on return.
        refresh();
    }

    /**
     * Re-attaches the clear listener on every call. It shows the default label when there is no
     * current record or its map count is 0, and the alternate string resource otherwise.
     */
    public void updateClearButton() {
        rootView.findViewById(R.id.summaryClearButtonArea).setOnClickListener(this.clearClickListener);
        if (this.repository.getCurrentData() == null || this.repository.getCurrentData().getMapCount().intValue() == 0) {
            ((TextView) rootView.findViewById(R.id.summaryClearButtonTxt)).setText(this.defaultClearButtonText);
            return;
        }
        ((TextView) rootView.findViewById(R.id.summaryClearButtonTxt)).setText(getString(R.string.summaryClearButtonTxtChange));
    }

    /**
     * Stopping any running animator and resetting all three areas first means each call starts
     * from the same state, whichever branch the previous call took.
     */
    public void refresh() {
        RuloMapData currentData = this.repository.getCurrentData();
        stopProgressAnimation();
        rootView.findViewById(R.id.mapViewImg).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.noSummaryMapInfoArea).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.progressViewArea).setVisibility(View.INVISIBLE);
        // Without current data or its garbage map, only the no-data area stays visible.
        if (currentData != null && currentData.getGarbageMap() != null) {
            rootView.findViewById(R.id.noSummaryMapInfoArea).setVisibility(View.INVISIBLE);
            if (currentData.isMapDataGet()) {
                showMap(currentData);
                rootView.findViewById(R.id.mapViewImg).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.progressViewArea).setVisibility(View.VISIBLE);
                // Rotates the progress image from 0 to 360 degrees once a second and repeats until
                // stopProgressAnimation cancels it.
                ObjectAnimator animator = ObjectAnimator.ofFloat((ImageView) rootView.findViewById(R.id.progressImg), "rotation", 0.0f, 360.0f);
                animator.setDuration(1000L);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.start();
                // Kept so that onStop or the next refresh can cancel it; without the stop at the
                // top of refresh, a second call would leave this animator spinning.
                this.progressAnimator = animator;
            }
        }
        // Runs in every branch so the button and the text always match the current record.
        updateClearButton();
        updateSummary(currentData);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each callback is optional; a context that implements neither leaves both null.
        if (context instanceof MapNavigationListener) {
            this.activityCallbacks = (MapNavigationListener) context;
        }
        if (context instanceof SummaryCallbacks) {
            this.summaryCallbacks = (SummaryCallbacks) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        AppLogger.logVerbose(TAG, "onCreateView START");
        // Without a container no view is created, and rootView and repository stay unset.
        if (viewGroup == null) {
            return null;
        }
        this.rootView = layoutInflater.inflate(R.layout.fragment_cleanup_summary, viewGroup, false);
        // Must be set before updateClearButton below, which reads the current record from it.
        this.repository = RuloState.getInstance();
        this.rootView.findViewById(R.id.mapSummaryHelpIcon).setOnClickListener(this.expandClickListener);
        // Read before updateClearButton, which may overwrite this label.
        this.defaultClearButtonText = ((TextView) this.rootView.findViewById(R.id.summaryClearButtonTxt)).getText();
        updateClearButton();
        AppLogger.logVerbose(TAG, "onCreateView END");
        return this.rootView;
    }

    /**
     * Cancelling also clears the field, so a second call does nothing.
     */
    private void stopProgressAnimation() {
        if (this.progressAnimator != null) {
            this.progressAnimator.cancel();
            this.progressAnimator = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the endless rotation while the fragment is not visible; onStart refreshes and
        // starts a new one if the data is still being fetched.
        stopProgressAnimation();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped here so the fragment no longer calls into the detached context.
        this.activityCallbacks = null;
        this.summaryCallbacks = null;
    }

    public CleanupSummaryFragment() {
        // Built with this fragment at construction, so it exists before onCreateView or
        // updateClearButton attaches it.
        this.clearClickListener = new HistoryClickListener(this);
    }
}
