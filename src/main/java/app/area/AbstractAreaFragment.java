package app.area;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.common.MapDataUtil;

import app.api.RuloApi;
import app.exception.AreaModel;
import app.gallery.GalleryAdapter;
import app.map.data.AreaSlot;
import app.util.AppLogger;
import rulo.state.RuloState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base class for fragments that handle area display and navigation.
 * <p>
 * Manages a {@link ViewPager} displaying area bitmaps, with touch and button-based
 * navigation controls. Subclasses implement {@link #getLayoutId()} to provide
 * the layout resource.
 */
public abstract class AbstractAreaFragment extends BaseFragment {
    /**
     * Used as the log tag for onCreateView.
     */
    static final String TAG = AbstractAreaFragment.class.getSimpleName();

    protected ViewPager viewPager;
    protected RuloState dataManager = null;
    RuloApi areaHelper = null;
    int currentArea = 0;
    GalleryAdapter adapter;
    AreaCallback callback;
    private View prevButton;
    private View nextButton;
    private View leftScrollButton;
    private View rightScrollButton;
    private TextView areaNumberText;
    /**
     * Areas whose clear flag was set during the current refresh. It is emptied at the start of
     * refreshAreaView, and if it is non-empty afterwards, the host gets onAreasCleared.
     */
    private ArrayList<Integer> pendingAreaIndexes = new ArrayList<>();

    /**
     * Each listener is created once per fragment and reused, so attaching and removing always
     * works with the same instances.
     */
    private View.OnClickListener areaEditClickListener =
            new PageChangeListener(this);

    private View.OnClickListener prevClickListener =
            new MapPagePositionListener(this);

    private View.OnClickListener nextClickListener =
            new RefreshCallbackA(this);

    /** Touch listener set on the ViewPager in touch mode. */
    private static View.OnTouchListener touchListener =
            new RefreshCallbackB();

    static boolean touchEnabled = true;

    /**
     * Determines whether the raw pixel data contains any set pixels near the image border.
     * The border is 3 px thick when {@code thinBorder} is set and 10 px otherwise.
     *
     * @param pixels     the raw pixel buffer
     * @param width      image width
     * @param height     image height
     * @param thinBorder {@code true} to check a 3 px border, {@code false} for a 10 px border
     * @return {@code true} when a set pixel is found in the border area
     */
    public static boolean hasBorderPixels(byte[] pixels, int width, int height, boolean thinBorder) {
        // The buffer is read row-major with one byte per pixel at index y * width + x, and a pixel
        // counts as set when bit 7 (0x80) is on. The buffer must hold at least width * height
        // bytes, and height must be at least the thickness, or the index goes out of range. For
        // example, with width 100, height 100 and a thin border, rows 0-2 and 97-99 are scanned in
        // full, then columns 0-2 and 97-99 for rows 3-96.
        int thickness = thinBorder ? 3 : 10;

        // Check top
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < thickness; y++) {
                if ((pixels[y * width + x] & (1 << 7)) != 0) {
                    return true;
                }
            }
        }
        // Check bottom
        for (int x = 0; x < width; x++) {
            for (int y = height - thickness; y < height; y++) {
                if ((pixels[y * width + x] & (1 << 7)) != 0) {
                    return true;
                }
            }
        }
        // Check left
        for (int x = 0; x < thickness; x++) {
            // The side strips skip the top and bottom rows, because those corners were already
            // scanned. With height below twice the thickness these loops do not run.
            for (int y = thickness; y < height - thickness; y++) {
                if ((pixels[y * width + x] & (1 << 7)) != 0) {
                    return true;
                }
            }
        }
        // Check right
        for (int x = width - thickness; x < width; x++) {
            for (int y = thickness; y < height - thickness; y++) {
                if ((pixels[y * width + x] & (1 << 7)) != 0) {
                    return true;
                }
            }
        }
        // Reached only when no byte in any of the four strips has bit 7 set.
        return false;
    }

    /**
     * Returns the layout resource ID for this fragment.
     *
     * @return the layout resource ID
     */
    protected abstract int getLayoutId();

    /**
     * Returns the currently displayed area number (0-7).
     *
     * @return the current area number
     */
    public int getCurrentArea() {
        return currentArea;
    }

    /**
     * Builds the Bitmap for a single area from its map data.
     * Areas with set pixels near the border are flagged as cleared and drawn empty.
     *
     * @param num area index (0-7)
     * @return the area {@link Bitmap}
     */
    protected Bitmap createAreaBitmap(int num) {
        // The buffer starts zeroed and is the same length as the model's data, so decodeAreaMap
        // gets a buffer of the expected size even when the area is not drawn.
        AreaModel areaModel = dataManager.getNamedDataFor(num);
        byte[] mapdata = new byte[areaModel.getMapData().length];
        Arrays.fill(mapdata, (byte) 0);
        Point gpos = null;
        // Only areas not yet flagged are tested. Once flagged, an area keeps the zeroed buffer and
        // a null position, and this class never resets the flag.
        if (dataManager.getChannelByIndex(num).getClearFlag() == false) {
            if (!hasBorderPixels(
                    areaModel.getMapData(),
                    areaModel.getWidth(),
                    areaModel.getHeight(),
                    areaModel.isThinBorder()
            )) {
                mapdata = areaModel.getMapData();
                gpos = areaModel.getChargerPosition();
            } else {
                // This changes the shared RuloState slot, not just this view. The index is queued
                // so that refreshAreaView can notify the host.
                dataManager.getChannelByIndex(num).setClearFlag(true);
                pendingAreaIndexes.add(num);
            }
        }

        // NO_WRAP keeps the encoded string free of line breaks.
        String encodedMapData = Base64.encodeToString(mapdata, Base64.NO_WRAP);

        return MapDataUtil.decodeAreaMap(
                encodedMapData,
                areaModel.getWidth(),
                areaModel.getHeight(),
                getResources(),
                gpos,
                areaModel.isThinBorder()
        );
    }

    /**
     * Creates area map bitmaps for all 8 areas.
     *
     * @return list of {@link Bitmap} objects indexed by area number
     */
    protected List<Bitmap> createAreaBitmaps() {
        List<Bitmap> areas = new ArrayList<>();

        // There are exactly 8 areas, and the list index equals the area number.
        // updateNavigationButtons assumes 7 is the last one.
        for (int i = 0; i < 8; i++) {
            areas.add(createAreaBitmap(i));
        }
        return areas;
    }

    /**
     * Resets the current area selection to the first area (index 0).
     */
    public void resetCurrentArea() {
        this.currentArea = 0;
    }

    /**
     * Removes the touch listener from the ViewPager.
     */
    public void disableTouchListener() {
        if (viewPager != null) {
            viewPager.setOnTouchListener(null);
        }
    }

    /**
     * Clears click listeners from the previous and next navigation buttons.
     */
    public void clearButtonListeners() {
        if (prevButton != null) {
            prevButton.setOnClickListener(null);
        }
        if (nextButton != null) {
            nextButton.setOnClickListener(null);
        }
    }

    /**
     * Switches to button-based navigation mode by disabling touch and setting button listeners.
     */
    public void switchToButtonMode() {
        disableTouchListener();
        setButtonListeners();
    }

    /**
     * Sets the touch listener on the ViewPager.
     */
    public void enableTouchListener() {
        if (viewPager != null) {
            viewPager.setOnTouchListener(touchListener);
        }
    }

    /**
     * Attaches click listeners to the previous and next navigation buttons.
     */
    public void setButtonListeners() {
        if (prevButton != null) {
            prevButton.setOnClickListener(prevClickListener);
        }
        if (nextButton != null) {
            nextButton.setOnClickListener(nextClickListener);
        }
    }

    /**
     * Passes the given flag for the current area page to the gallery adapter.
     *
     * @param isSelectable the flag for the current area page
     */
    protected void notifyAdapterArea(boolean isSelectable) {
        adapter.setPageSelected(
                currentArea,
                isSelectable);
    }

    /**
     * Switches to touch navigation mode by setting the touch listener
     * and clearing the button listeners.
     */
    public void switchToTouchMode() {
        enableTouchListener();
        clearButtonListeners();
    }

    /**
     * Refreshes the area view, rebuilding the gallery data and updating the ViewPager.
     *
     * @param smoothScroll whether the ViewPager scrolls smoothly to the current area
     */
    public void refreshAreaView(boolean smoothScroll) {
        try {
            // This runs before createAreaBitmaps. A clear flag set later in this pass therefore
            // shows in the title only on the next refresh.
            updateAreaTitle();

            // Cleared before rebuilding, so only areas flagged in this pass trigger
            // onAreasCleared.
            pendingAreaIndexes.clear();

            List<Bitmap> areas = createAreaBitmaps();

            // initialize data to adapter
            if (adapter.getCount() <= 0) {
                // On the first fill the items are added one by one. Later refreshes replace them
                // with a copy of the new list.
                adapter.clearItems();
                for (int i = 0; i < areas.size(); i++) {
                    adapter.addItem(areas.get(i));
                }
            } else {
                adapter.setItems(new ArrayList<>(areas));
            }
            adapter.notifyDataSetChanged();
            // The page must be selected after notifyDataSetChanged, so that the pager already has
            // all 8 items.
            viewPager.setCurrentItem(currentArea, smoothScroll);

            // Read after the bitmaps are rebuilt, so it includes any flag set in this pass.
            notifyAdapterArea(
                    dataManager.getChannelByIndex(currentArea).getClearFlag());

            if (!pendingAreaIndexes.isEmpty()) {
                callback.onAreasCleared();
            }

        } catch (Exception e) {
            // Any exception, including from a fragment whose view was never created, is printed
            // and swallowed. The view may then be left partly updated.
            e.printStackTrace();
        }
    }

    /**
     * Selects an area and refreshes the view.
     *
     * @param smoothScroll whether the ViewPager scrolls smoothly to the area
     * @param currentArea  the area number to select (0-7)
     */
    public void selectArea(boolean smoothScroll, int currentArea) {
        // The index is not range-checked here. It should be 0-7 to match the adapter's items.
        this.currentArea = currentArea;
        refreshAreaView(smoothScroll);
    }

    /**
     * Called when the fragment is attached to its host activity.
     *
     * @param context the host activity context
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // If the host does not implement AreaCallback, callback stays null.
        if (context instanceof AreaCallback) {
            callback = (AreaCallback) context;
        }
    }

    /**
     * Initializes the fragment view and sets up the gallery with ViewPager.
     * <p>
     * Delegates layout inflation to the subclass via {@link #getLayoutId()} and
     * calls {@link #updateNavigationButtons()} to hide/display the
     * leftmost and rightmost scroll-arrow ImageViews based on the current area.
     *
     * @param inflater           the layout inflater
     * @param container          the parent view group
     * @param savedInstanceState saved instance state
     * @return the inflated {@link View}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onCreateView START");

        if (container == null) {
            // Without a container, none of the view fields are set. Methods that check viewPager
            // or the buttons for null then do nothing.
            return null;
        }

        View rootView = inflater.inflate(getLayoutId(), container, false);

        // initialize members
        dataManager = RuloState.getInstance();
        areaHelper = new RuloApi(requireContext());

        // text view for title
        areaNumberText = rootView.findViewById(R.id.tvAreaNumber);

        // open area edit screen
        View tvAreaEdit = rootView.findViewById(R.id.tvAreaEdit);
        tvAreaEdit.setOnClickListener(areaEditClickListener);

        // initialize gallery view
        viewPager = rootView.findViewById(R.id.areaViewPager);
        adapter = new GalleryAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);

        // add listeners to the ViewPager
        viewPager.addOnPageChangeListener(new RefreshCallbackC(this));

        // set refs to the buttons
        prevButton = rootView.findViewById(R.id.mapPrevButtonArea);
        nextButton = rootView.findViewById(R.id.mapNextButtonArea);
        leftScrollButton = rootView.findViewById(R.id.imLeftScroll);
        rightScrollButton = rootView.findViewById(R.id.imRightScroll);
        // This must come after the four button references are set, since it returns early if any
        // of them is null.
        updateNavigationButtons();

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the host so that it is not called after detach.
        callback = null;
    }

    /**
     * Hides the leftmost scroll-arrow ImageView when the current area is 0,
     * and hides the rightmost scroll-arrow ImageView when the current area is 7.
     */
    final void updateNavigationButtons() {
        // All four views are required. If any is missing, neither visibility nor listeners change.
        if (prevButton == null || leftScrollButton == null || nextButton == null
                || rightScrollButton == null) {
            return;
        }
        if (currentArea == 0) {
            leftScrollButton.setVisibility(View.INVISIBLE);
            // At the ends the matching button gets no listener, so prev does nothing on area 0 and
            // next does nothing on area 7. These calls set listeners whatever mode is active,
            // including after clearButtonListeners.
            prevButton.setOnClickListener(null);
        } else {
            leftScrollButton.setVisibility(View.VISIBLE);
            prevButton.setOnClickListener(prevClickListener);
        }
        if (currentArea == 7) {
            rightScrollButton.setVisibility(View.INVISIBLE);
            nextButton.setOnClickListener(null);
        } else {
            rightScrollButton.setVisibility(View.VISIBLE);
            nextButton.setOnClickListener(nextClickListener);
        }
    }

    /**
     * Updates the area title text based on the current area and its name.
     */
    final void updateAreaTitle() {
        AreaSlot areaSlot = dataManager.getChannelByIndex(currentArea);
        // The number is 1-based, so area 0 is shown as 1.
        String areaTitle = getString(R.string.RULO_SelectAreaNo) + String.valueOf(currentArea + 1);
        // The stored name replaces the numbered title only for areas that are not cleared and have
        // a non-empty name.
        if (areaSlot != null && !areaSlot.getClearFlag()) {
            String name = areaSlot.getAreaName();
            if (name != null && name.length() > 0) {
                areaTitle = name;
            }
        }
        // areaNumberText is set only in onCreateView, so this needs the view to exist.
        areaNumberText.setText(areaTitle);
    }

}
