/*
 * Drives a cleanup history screen whose layout holds a map ViewPager, graph and map paging arrows,
 * a dust/trace tab pair and a playback speed menu. onCreateView inflates root, reads the RuloState
 * singleton and wires every click listener. Nearly every other method looks views up through root,
 * so they may run only after a view was created. Taps are handled by small listener classes that
 * hold this fragment and forward to host callbacks captured in onAttach and cleared in onDetach.
 * The host drives paging by passing the current position and page count to positionEventPoint and
 * isCleanupMenuOpen, and a main-thread Handler hides the speed menu after a delay.
 */
package app.cleanup.summary;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import app.area.BaseFragment;
import app.util.AppLogger;
import app.util.PreferenceStore;
import app.adapter.MapPagerAdapter;
import rulo.state.RuloState;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.PanaRuloApplication;
import com.zennolor.GRS830.activity.cleanuprecord.CleanupRecordActivity;
import com.zennolor.GRS830.activity.cleanuprecord.fragment.MapTypeButton;

/**
 * Fragment to display cleanup history with map and graph.
 */
public class CleanupHistoryFragment extends BaseFragment {
    /**
     * Tag for the verbose log markers written at the start and end of onCreateView.
     */
    private static final String TAG = CleanupHistoryFragment.class.getSimpleName();

    /**
     * Inflated layout, assigned only in onCreateView; it stays null when that method returns early
     * for a null container, and every method that calls root.findViewById would then throw
     * NullPointerException.
     */
    View root;
    /**
     * onCreate starts this at DUST; updateTabSelection styles the two tabs from it and
     * showSummaryButton does nothing while it is TRACE.
     */
    MapViewMode mapViewMode;
    /**
     * RuloState singleton captured in onCreateView; showSummaryButton, scheduleTraceDraw and
     * updateMapViewVisibility read its map data, so they also need the view created first.
     */
    private RuloState mRuloState;

    /**
     * Host callbacks, each assigned in onAttach only when the attaching context implements that
     * interface and left null otherwise; the click listener classes test for null before calling
     * them.
     */
    OnMapClickListener mListener;
    OnMapZoomListener mMapListener;
    OnPageShownListener mActivityListener;
    OnPageHiddenListener mBackStackListener;
    OnTraceStoppedListener mOnTraceStoppedListener;

    /**
     * Same rule as the group above; FastForwardClickListener, PlaybackClickListener and
     * SkipClickListener read onTrajectoryListener, onTrajectorySpeedListener and
     * onTrajectoryTimeListener directly, which is why these fields are package-private.
     */
    OnDataLoadedListener onCleanupSummaryListener;
    OnMapReadyListener onOperationListener;
    OnTraceReadyListener onGroundMoveListener;
    OnRoomShownListener onCellSelectListener;
    OnMapMovedListener onTrajectorySpeedListener;
    OnVisibilityListener onTrajectoryListener;
    OnRoomHiddenListener onTrajectoryTimeListener;

    /**
     * Cleared by every isCleanupMenuOpen call and reported through isNeedsRefresh.
     */
    boolean isNeedsRefresh = false;

    /**
     * Stored trajectory speeds that showSpeedMenu compares against to decide which of the three
     * speed icons are enabled.
     */
    private final long shortSkipInterval = 30;
    private final long longSkipInterval = 600;
    /**
     * Delay in milliseconds passed to postDelayed before the hide task runs.
     */
    private final long speedMenuHideDelay = 3000;
    /**
     * Pending hide task, created lazily by scheduleSpeedMenuHide and reset to null by
     * cancelSpeedMenuHide, so the next schedule after a cancel starts with a new instance.
     */
    private SpeedMenuHider hideSpeedMenuTask = null;
    /**
     * Bound to the main looper, so the delayed hide task runs on the UI thread where views may be
     * touched.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Each listener is built once with this fragment; onCreateView and the arrow methods attach
     * them to views, and the arrow listeners are detached again by passing null.
     */
    private View.OnClickListener mapNextListener = new ExpandClickListener(this);
    private View.OnClickListener mapPrevListener = new ShareClickListener(this);
    private View.OnClickListener graphNextListener = new RetryClickListener(this);
    private View.OnClickListener graphPrevListener = new DetailClickListener(this);
    private View.OnClickListener mapHelpListener = new HelpClickListener(this);
    private View.OnClickListener helpListener = new MapPagePositionListener(this);
    private View.OnClickListener mapSettingListener = new DeleteClickListener(this);
    private View.OnClickListener fragmentClickListener = new CancelClickListener(this);
    private View.OnClickListener speedMenuListener = new FilterClickListener(this);
    private View.OnClickListener playbackListener = new PlaybackClickListener(this);
    private View.OnClickListener fastForwardListener = new FastForwardClickListener(this);
    private View.OnClickListener skipListener = new SkipClickListener(this);
    private final View.OnClickListener tabListener = new TraceModeClickListener(this);

    /**
     * Get the current map fragment from ViewPager
     *
     * @return Current MapPagerFragment or null if not available
     */
    private MapPagerFragment getCurrentMapFragment() {
        // Any missing link, whether getView(), the pager, its adapter or an empty adapter, yields null,
        // so callers must check for it.
        if (getView() == null)
            return null;
        ViewPager mapViewPager = getView().findViewById(R.id.mapViewPager);
        if (mapViewPager == null)
            return null;
        MapPagerAdapter adapter = (MapPagerAdapter) mapViewPager.getAdapter();
        if (adapter == null || adapter.getCount() <= 0)
            return null;
        // The cast assumes each adapter item is a MapPagerFragment; any other type makes it throw
        // ClassCastException.
        return (MapPagerFragment) adapter.getItem(mapViewPager.getCurrentItem());
    }

    /**
     * Check the state of the first CleanupHistoryFragment among the child fragments.
     *
     * @return that fragment's state, or true if there is none
     */
    public final boolean isAnotherPageVisible() {
        // Walks the parent manager's fragments in order and answers for the first
        // CleanupHistoryFragment found, which can be this very instance; the result is that
        // fragment's isHidden value.
        for (Fragment f : getParentFragmentManager().getFragments()) {
            if (f instanceof CleanupHistoryFragment)
                return f.isHidden();
        }
        // With no such fragment in the parent manager, true is returned.
        return true;
    }

    /**
     * Detaches the four arrow tap areas before hiding the icons, so invisible areas can no longer
     * trigger paging; positionEventPoint and isCleanupMenuOpen attach them again for positions
     * that allow paging.
     */
    final void hideArrows() {
        root.findViewById(R.id.graphNextArrowArea).setOnClickListener(null);
        root.findViewById(R.id.graphPrevArrowArea).setOnClickListener(null);
        root.findViewById(R.id.graphNextArrow).setVisibility(View.INVISIBLE);
        root.findViewById(R.id.graphPrevArrow).setVisibility(View.INVISIBLE);

        root.findViewById(R.id.mapNextArrowArea).setOnClickListener(null);
        root.findViewById(R.id.mapPrevArrowArea).setOnClickListener(null);
        root.findViewById(R.id.mapNextArrow).setVisibility(View.INVISIBLE);
        root.findViewById(R.id.mapPrevArrow).setVisibility(View.INVISIBLE);
    }

    /**
     * Notify the hosting CleanupRecordActivity to update its expand state.
     */
    final void closeRecordActivity() {
        // When the host is some other activity, or the fragment is detached so getActivity() is
        // null, the instanceof test fails and nothing happens.
        FragmentActivity activity = getActivity();
        if (activity instanceof CleanupRecordActivity) {
            CleanupRecordActivity cleanupRecordActivity = (CleanupRecordActivity) activity;
            cleanupRecordActivity.updateExpandState();
        }
    }

    /**
     * Update selected tab UI based on current mapViewMode.
     */
    final void updateTabSelection() {
        // Skips styling when getActivity() is null; callers also need root to be inflated.
        if (getActivity() == null) {
            return;
        }
        // Exactly one tab gets the selected background and pressed text color; a null mapViewMode
        // matches neither branch and leaves both styles as they were.
        if (mapViewMode == MapViewMode.DUST) {
            root.findViewById(R.id.dustButtonArea).setBackgroundResource(R.drawable.cleanup_record_selected_tab);
            root.findViewById(R.id.traceButtonArea).setBackgroundResource(R.drawable.cleanup_record_unselected_tab);
            ((MapTypeButton) root.findViewById(R.id.dustButtonArea)).setButtonTextColor(getResources().getColor(R.color.colorButtonPressed));
            ((MapTypeButton) root.findViewById(R.id.traceButtonArea)).setButtonTextColor(getResources().getColor(R.color.colorText));
        } else if (mapViewMode == MapViewMode.TRACE) {
            root.findViewById(R.id.dustButtonArea).setBackgroundResource(R.drawable.cleanup_record_unselected_tab);
            root.findViewById(R.id.traceButtonArea).setBackgroundResource(R.drawable.cleanup_record_selected_tab);
            ((MapTypeButton) root.findViewById(R.id.dustButtonArea)).setButtonTextColor(getResources().getColor(R.color.colorText));
            ((MapTypeButton) root.findViewById(R.id.traceButtonArea)).setButtonTextColor(getResources().getColor(R.color.colorButtonPressed));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Check if fragment needs to be refreshed.
     *
     * @return true if refresh needed
     */
    public boolean isNeedsRefresh() {
        return isNeedsRefresh;
    }

    /**
     * Get the current map view mode.
     *
     * @return Current MapViewMode (DUST or TRACE)
     */
    public MapViewMode getCurrentTab() {
        return mapViewMode;
    }

    /**
     * Update graph arrow buttons based on current position.
     *
     * @param currentItem Current page position
     * @param count       Total page count
     */
    public void isCleanupMenuOpen(int currentItem, int count) {
        View graphPrevArrow = root.findViewById(R.id.graphPrevArrow);
        // Example with count 3: currentItem 0 hides previous and shows next, 1 shows both, 2 shows
        // previous and hides next; with count 1, item 0 is both first and last, so both arrows are
        // hidden.
        if (currentItem == 0) {
            graphPrevArrow.setVisibility(View.INVISIBLE);
            root.findViewById(R.id.graphPrevArrowArea).setOnClickListener(null);
        } else {
            graphPrevArrow.setVisibility(View.VISIBLE);
            root.findViewById(R.id.graphPrevArrowArea).setOnClickListener(graphPrevListener);
        }
        if (currentItem == count - 1) {
            root.findViewById(R.id.graphNextArrow).setVisibility(View.INVISIBLE);
            root.findViewById(R.id.graphNextArrowArea).setOnClickListener(null);
        } else {
            root.findViewById(R.id.graphNextArrow).setVisibility(View.VISIBLE);
            root.findViewById(R.id.graphNextArrowArea).setOnClickListener(graphNextListener);
        }
        // The flag is cleared on every call, whatever the position.
        isNeedsRefresh = false;
    }

    /**
     * Hide the speed menu.
     */
    public void hideSpeedMenu() {
        root.findViewById(R.id.speedMenu).setVisibility(View.INVISIBLE);
    }

    /**
     * Show the summary button.
     */
    public void showSummaryButton() {
        // In TRACE mode the expand area and setting button are left as they are.
        if (mapViewMode == MapViewMode.TRACE) {
            return;
        }
        root.findViewById(R.id.expandButtonArea).setVisibility(View.VISIBLE);
        root.findViewById(R.id.mapSettingButton).setOnClickListener(mapSettingListener);
        // The label switches to the change text only when current data exists and reports a
        // nonzero map count; otherwise the text from the layout stays.
        if (mRuloState.getCurrentData() != null) {
            if (mRuloState.getCurrentData().getMapCount() != 0) {
                ((TextView) root.findViewById(R.id.summarySettingButtonTxt)).setText(getString(R.string.summaryClearButtonTxtChange));
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        // super.onAttach runs first; then each of the twelve callback interfaces is tested
        // separately, so a host may implement any subset and the unmatched fields remain null.
        super.onAttach(context);
        // Check if the context (Activity) implements our callback interfaces
        if (context instanceof OnMapClickListener) {
            mListener = (OnMapClickListener) context;
        }
        if (context instanceof OnMapZoomListener) {
            mMapListener = (OnMapZoomListener) context;
        }
        if (context instanceof OnPageShownListener) {
            mActivityListener = (OnPageShownListener) context;
        }
        if (context instanceof OnPageHiddenListener) {
            mBackStackListener = (OnPageHiddenListener) context;
        }
        if (context instanceof OnTraceStoppedListener) {
            mOnTraceStoppedListener = (OnTraceStoppedListener) context;
        }

        if (context instanceof OnDataLoadedListener) {
            onCleanupSummaryListener = (OnDataLoadedListener) context;
        }
        if (context instanceof OnMapReadyListener) {
            onOperationListener = (OnMapReadyListener) context;
        }
        if (context instanceof OnTraceReadyListener) {
            onGroundMoveListener = (OnTraceReadyListener) context;
        }
        if (context instanceof OnRoomShownListener) {
            onCellSelectListener = (OnRoomShownListener) context;
        }
        if (context instanceof OnMapMovedListener) {
            onTrajectorySpeedListener = (OnMapMovedListener) context;
        }
        if (context instanceof OnVisibilityListener) {
            onTrajectoryListener = (OnVisibilityListener) context;
        }
        if (context instanceof OnRoomHiddenListener) {
            onTrajectoryTimeListener = (OnRoomHiddenListener) context;
        }
    }

    /**
     * Get the speed menu visibility state.
     *
     * @return View visibility (VISIBLE, INVISIBLE, or GONE)
     */
    public int getSpeedMenuVisibility() {
        return root.findViewById(R.id.speedMenu).getVisibility();
    }

    /**
     * Update map navigation arrow buttons based on current position.
     *
     * @param currentItem Current map position
     * @param count       Total map count
     */
    public void positionEventPoint(int currentItem, int count) {
        View mapPrevArrow = root.findViewById(R.id.mapPrevArrow);
        // Same rule as isCleanupMenuOpen, but the refresh flag is left untouched.
        if (currentItem == 0) {
            mapPrevArrow.setVisibility(View.INVISIBLE);
            root.findViewById(R.id.mapPrevArrowArea).setOnClickListener(null);
        } else {
            mapPrevArrow.setVisibility(View.VISIBLE);
            root.findViewById(R.id.mapPrevArrowArea).setOnClickListener(mapPrevListener);
        }
        // With count 0, count - 1 is -1, no position matches it, and the next map arrow stays
        // shown and wired.
        if (currentItem == count - 1) {
            root.findViewById(R.id.mapNextArrow).setVisibility(View.INVISIBLE);
            root.findViewById(R.id.mapNextArrowArea).setOnClickListener(null);
        } else {
            root.findViewById(R.id.mapNextArrow).setVisibility(View.VISIBLE);
            root.findViewById(R.id.mapNextArrowArea).setOnClickListener(mapNextListener);
        }
    }

    /**
     * Schedule hiding the speed menu.
     */
    public void scheduleSpeedMenuHide() {
        // Posts only while the menu is visible; the same SpeedMenuHider instance is reused across
        // calls until cancelSpeedMenuHide drops it.
        if (root.findViewById(R.id.speedMenu).getVisibility() == View.VISIBLE) {
            if (hideSpeedMenuTask == null) {
                hideSpeedMenuTask = new SpeedMenuHider(this);
            }
            // Each call posts another delayed run of the same task; cancelSpeedMenuHide removes
            // every pending post of it at once through removeCallbacks.
            mainHandler.postDelayed(hideSpeedMenuTask, speedMenuHideDelay);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Since onCreate runs before onCreateView, the dust tab is the selected one when the view
        // is first built.
        mapViewMode = MapViewMode.DUST;
    }

    /**
     * Show the map help icon.
     */
    public void showMapHelpIcon() {
        root.findViewById(R.id.mapHelpIcon).setVisibility(View.VISIBLE);
    }

    /**
     * Show the speed menu with appropriate button states.
     */
    public void showSpeedMenu() {
        root.findViewById(R.id.speedMenu).setVisibility(View.VISIBLE);
        // The menu must be made visible first, because scheduleSpeedMenuHide posts the hide task
        // only for a visible menu.
        scheduleSpeedMenuHide();

        // The stored speed is read through the application context, so it does not depend on this
        // fragment's host.
        long moveSpeed = PreferenceStore.loadTrajectorySpeed((PanaRuloApplication) PanaRuloApplication.getAppContext());

        // Example: a stored 30 disables playback and enables fast forward and skip; 600 enables
        // playback and skip and disables fast forward; any other value enables playback and fast
        // forward but disables skip and returns before skip is enabled.
        if (moveSpeed == shortSkipInterval) {
            root.findViewById(R.id.playbackIcon).setEnabled(false);
            root.findViewById(R.id.fast_forwardIcon).setEnabled(true);
        } else if (moveSpeed == longSkipInterval) {
            root.findViewById(R.id.playbackIcon).setEnabled(true);
            root.findViewById(R.id.fast_forwardIcon).setEnabled(false);
        } else {
            root.findViewById(R.id.playbackIcon).setEnabled(true);
            root.findViewById(R.id.fast_forwardIcon).setEnabled(true);
            root.findViewById(R.id.skipIcon).setEnabled(false);
            return;
        }
        root.findViewById(R.id.skipIcon).setEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        AppLogger.logVerbose(TAG, "onCreateView START");

        // Without a container nothing is inflated, root stays unset and the fragment shows no UI.
        if (container == null) {
            return null;
        }

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        root = inflater.inflate(R.layout.fragment_cleanup_history, container, false);

        mRuloState = RuloState.getInstance();

        // A new view starts on the first page, so both previous arrows are hidden and their areas
        // get no listener here; the next map arrow is wired only when more than one map exists.
        root.findViewById(R.id.mapPrevArrow).setVisibility(View.INVISIBLE);
        if (mRuloState.getMapDataCount() <= 1) {
            root.findViewById(R.id.mapNextArrow).setVisibility(View.INVISIBLE);
        } else {
            root.findViewById(R.id.mapNextArrowArea).setOnClickListener(mapNextListener);
        }
        root.findViewById(R.id.graphPrevArrow).setVisibility(View.INVISIBLE);
        // The graph next arrow is wired only when the map data count exceeds 10; otherwise it is
        // hidden and its area gets no listener.
        if (mRuloState.getMapDataCount() <= 10) {
            root.findViewById(R.id.graphNextArrow).setVisibility(View.INVISIBLE);
        } else {
            root.findViewById(R.id.graphNextArrowArea).setOnClickListener(graphNextListener);
        }
        // The pager is shown and the no-history area hidden whatever the data count;
        // updateMapViewVisibility switches the two by the count.
        root.findViewById(R.id.mapViewPager).setVisibility(View.VISIBLE);
        root.findViewById(R.id.noHistoryMapInfoArea).setVisibility(View.INVISIBLE);
        root.findViewById(R.id.expandButtonArea).setVisibility(View.INVISIBLE);
        root.findViewById(R.id.mapHelpIcon).setOnClickListener(mapHelpListener);
        root.findViewById(R.id.helpIcon).setOnClickListener(helpListener);
        // The speed menu and the expand area start hidden until showSpeedMenu and
        // showSummaryButton reveal them.
        root.findViewById(R.id.speedMenu).setVisibility(View.INVISIBLE);

        root.findViewById(R.id.cleanupHistoryFragment).setOnClickListener(fragmentClickListener);

        root.findViewById(R.id.speedMenu).setOnClickListener(speedMenuListener);
        root.findViewById(R.id.playbackIcon).setOnClickListener(playbackListener);
        root.findViewById(R.id.fast_forwardIcon).setOnClickListener(fastForwardListener);
        root.findViewById(R.id.skipIcon).setOnClickListener(skipListener);


        // Needs root assigned above and mapViewMode set in onCreate.
        updateTabSelection();

        // Both tabs share one TraceModeClickListener, which receives the tapped view in onClick.
        root.findViewById(R.id.dustButtonArea).setOnClickListener(tabListener);
        ((MapTypeButton)root.findViewById(R.id.dustButtonArea)).setButtonText(getString(R.string.dust));

        root.findViewById(R.id.traceButtonArea).setOnClickListener(tabListener);
        ((MapTypeButton)root.findViewById(R.id.traceButtonArea)).setButtonText(getString(R.string.trace));

        AppLogger.logVerbose(TAG, "onCreateView END");
        return root;
    }

    /**
     * Cancel the scheduled hiding of the speed menu.
     */
    public void cancelSpeedMenuHide() {
        // Sets the task's cancelled flag and removes its pending posts; the field is nulled either
        // way, so a call with no task pending changes nothing else.
        if (hideSpeedMenuTask != null) {
            hideSpeedMenuTask.cancelled = true;
            mainHandler.removeCallbacks(hideSpeedMenuTask);
        }

        hideSpeedMenuTask = null;
    }

    /**
     * Update the map type switch (dust/trace toggle) visibility.
     */
    public void scheduleTraceDraw() {
        View mapTypeSwitch = root.findViewById(R.id.mapTypeSwitch);
        // With no map data the switch is hidden and the frame without the line is drawn, without
        // asking any map page.
        if (mRuloState.getMapDataCount() == 0) {
            mapTypeSwitch.setVisibility(View.INVISIBLE);
            root.findViewById(R.id.mapViewPager).setBackgroundResource(R.drawable.map_page_frame_no_line);
            return;
        }

        // The switch is shown only when the current map page exists and reports isTraceEnabled; a
        // null page from getCurrentMapFragment counts as not enabled.
        MapPagerFragment fragment = getCurrentMapFragment();
        if (fragment != null && fragment.isTraceEnabled()) {
            mapTypeSwitch.setVisibility(View.VISIBLE);
            root.findViewById(R.id.mapViewPager).setBackgroundResource(R.drawable.map_page_frame_line);
        } else {
            mapTypeSwitch.setVisibility(View.INVISIBLE);
            root.findViewById(R.id.mapViewPager).setBackgroundResource(R.drawable.map_page_frame_no_line);
        }
    }

    /**
     * Update map view visibility based on data availability.
     */
    public void updateMapViewVisibility() {
        // Exactly one of the pager and the no-history area is visible: the pager for any nonzero
        // count, the info area for zero.
        if (mRuloState.getMapDataCount() != 0) {
            root.findViewById(R.id.mapViewPager).setVisibility(View.VISIBLE);
            root.findViewById(R.id.noHistoryMapInfoArea).setVisibility(View.INVISIBLE);
        } else {
            root.findViewById(R.id.mapViewPager).setVisibility(View.INVISIBLE);
            root.findViewById(R.id.noHistoryMapInfoArea).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDetach() {
        // All callbacks assigned in onAttach are cleared so none keeps its host reference.
        super.onDetach();

        // Clear callback references
        mListener = null;
        mMapListener = null;
        mActivityListener = null;
        mBackStackListener = null;
        mOnTraceStoppedListener = null;
        onCleanupSummaryListener = null;
        onOperationListener = null;
        onGroundMoveListener = null;
        onCellSelectListener = null;
        onTrajectorySpeedListener = null;
        onTrajectoryListener = null;
        onTrajectoryTimeListener = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only on hiding is the current map page's room animation cancelled before its room view
        // is reset; becoming visible again does nothing here.
        if (hidden == true) {
            MapPagerFragment fragment = getCurrentMapFragment();
            if (fragment != null) {
                fragment.cancelRoomAnimation();
                fragment.resetRoomView();
            }
        }
    }
}
