/*
 * Draws one page of a bar graph with up to ten columns, using the data keys of the shared
 * RuloState repository. The call order matters: onAttach takes the host, onCreate reads the page
 * index, and onCreateView captures the sorted keys and binds the columns. Each column's height is
 * its dust volume as a percentage of the repository's largest dust volume, and some columns carry
 * a month/day label. GraphTouchListener turns touches into selectGraph calls, which focus a column
 * and report it to the host's GraphSelectionListener.
 */
package app.cleanup.summary;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import app.area.BaseFragment;
import app.exception.DateUtil;
import app.map.data.RuloMapData;
import app.util.AppLogger;
import com.zennolor.GRS830.R;
import rulo.state.RuloState;

import java.util.Arrays;
import java.util.List;

public class GraphPagerFragment extends BaseFragment {
    private static final String TAG = GraphPagerFragment.class.getSimpleName();
    /**
     * Number of columns bindGraphs filled on this page; GraphTouchListener ignores touches on
     * columns at or past it.
     */
    int visibleCount;
    /**
     * Sorted keys read once in onCreateView; refresh reuses this list.
     */
    private List<Integer> dates = null;
    private GraphSelectionListener listener;
    private AppCompatActivity activity;
    /**
     * Index of the focused column, or -1 for none; selectGraph skips a repeat of the same index.
     */
    private int selectedIndex = -1;
    /**
     * Zero-based page number; page 0 takes the keys at the end of dates.
     */
    private int pageIndex;
    /**
     * Each row pairs a column's graph image with the padding layout that takes the rest of that
     * column's weight.
     */
    private final int[][] graphViewIds = {new int[]{R.id.graphView01, R.id.graphPadding01}, new int[]{R.id.graphView02, R.id.graphPadding02}, new int[]{R.id.graphView03, R.id.graphPadding03}, new int[]{R.id.graphView04, R.id.graphPadding04}, new int[]{R.id.graphView05, R.id.graphPadding05}, new int[]{R.id.graphView06, R.id.graphPadding06}, new int[]{R.id.graphView07, R.id.graphPadding07}, new int[]{R.id.graphView08, R.id.graphPadding08}, new int[]{R.id.graphView09, R.id.graphPadding09}, new int[]{R.id.graphView10, R.id.graphPadding10}};
    private final int[] focusIds = {R.id.graphViewFocus01, R.id.graphViewFocus02, R.id.graphViewFocus03, R.id.graphViewFocus04, R.id.graphViewFocus05, R.id.graphViewFocus06, R.id.graphViewFocus07, R.id.graphViewFocus08, R.id.graphViewFocus09, R.id.graphViewFocus10};
    private final int[] dateIds = {R.id.graphDate01, R.id.graphDate02, R.id.graphDate03, R.id.graphDate04, R.id.graphDate05, R.id.graphDate06, R.id.graphDate07, R.id.graphDate08, R.id.graphDate09, R.id.graphDate10};
    /**
     * Date labels are written only on the first, sixth and tenth columns.
     */
    private final boolean[] dateVisible = {true, false, false, false, false, true, false, false, false, true};
    private final int[] levelDrawables = {R.drawable.graph_style_selector_level1, R.drawable.graph_style_selector_level2, R.drawable.graph_style_selector_level3, R.drawable.graph_style_selector_level4, R.drawable.graph_style_selector_level5, R.drawable.graph_style_selector_level6};
    /**
     * History sequence per column; onCreateView fills it with -1 before binding.
     */
    private int[] counts = new int[10];
    /**
     * Attached and removed by updateTouchListener.
     */
    private View.OnTouchListener touchListener = new GraphTouchListener(this);
    private RuloState repository;

    /**
     * Hides every graph image, so columns not bound afterwards stay empty.
     */
    private void hideGraphs(View view) {
        if (view != null) {
            for (int i = 0; i < 10; i++) {
                ((ImageView) view.findViewById(this.graphViewIds[i][0])).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Stores the page under the key onCreate reads back.
     */
    public static GraphPagerFragment newInstance(int pageIndex) {
        GraphPagerFragment graphPagerFragment = new GraphPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pageIndex", pageIndex);
        graphPagerFragment.setArguments(bundle);
        return graphPagerFragment;
    }

    /**
     * Walks dates backwards from this page's starting index and binds one column per key.
     */
    private void bindGraphs(View view) {
        if (view != null) {
            int size = this.dates.size();
            if (size == 0) {
                return;
            }
            // Example with 23 keys: page 0 starts at index 22 and fills 10 columns. Page 2 starts
            // at index 2 and, because 23 / 10 is 2, fills 23 % 10 = 3 columns from indexes 2, 1
            // and 0.
            int dataIndex = (size - (this.pageIndex * 10)) - 1;
            int fullPages = size / 10;
            int count = 10;
            // When the size is an exact multiple of ten, the page whose index equals size / 10
            // gets a count of 0 and draws nothing.
            if (fullPages == this.pageIndex) {
                count = size % 10;
            }
            this.visibleCount = count;
            for (int position = 0; position < this.visibleCount; position++) {
                int key = this.dates.get(dataIndex).intValue();
                // For a missing record the column stays hidden and keeps -1 in counts, but
                // dataIndex still moves on.
                RuloMapData ruloMapData = this.repository.getMapData(key);
                String startDate = null;
                if (ruloMapData != null) {
                    String totalDustVolume = "0";
                    // Throws NumberFormatException if the sequence string is not a decimal
                    // integer.
                    this.counts[position] = Integer.parseInt(ruloMapData.getMapHistorySeq());
                    // Records not yet fetched are drawn with volume 0 and no date label.
                    if (ruloMapData.isMapDataGet()) {
                        totalDustVolume = ruloMapData.getTotalDustVolume();
                        startDate = DateUtil.convertUtcToTokyo(ruloMapData.getOperationStartDatetime());
                    }
                    bindGraph(position, Integer.parseInt(totalDustVolume), startDate, view);
                }
                dataIndex--;
                // Stops at the first key, even if fewer columns than visibleCount were reached.
                if (dataIndex < 0) {
                    return;
                }
            }
        }
    }

    /**
     * Shows one column and sizes it by weight: the image gets ratio parts and the padding gets 100
     * minus ratio, both with height 0, so the image fills ratio percent of the column.
     */
    private void bindGraph(int index, int dustVolume, String date, View view) {
        if (view != null) {
            ImageView imageView = (ImageView) view.findViewById(this.graphViewIds[index][0]);
            LinearLayout linearLayout = (LinearLayout) view.findViewById(this.graphViewIds[index][1]);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), this.levelDrawables[2], null));
            ((ImageView) view.findViewById(this.focusIds[index])).setVisibility(View.VISIBLE);
            // For example, dustVolume 1 and a largest dust volume of 50 give 2, which is raised to 3 below.
            float ratio = (float) dustVolume / this.repository.getMaxDustVolume() * 100.0f;
            // Nonzero bars below 3 percent are raised to 3 so they stay visible; a zero volume
            // keeps zero height.
            if (ratio > 0.0f && ratio < 3.0f) {
                ratio = 3.0f;
            }
            // The int casts truncate, so a ratio of 42.7 gives weights of 42 and 57.
            imageView.setLayoutParams(new LinearLayout.LayoutParams(-1, 0, (int) ratio));
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, 0, (int) (100.0f - ratio)));
            // No label is written without a date, or on a column whose dateVisible entry is false.
            if (date == null || !this.dateVisible[index]) {
                return;
            }
            // The date is cut at "T" and then at "-", and parts 1 and 2 become month/day.
            String[] dateParts = date.split("T", 2)[0].split("-", 3);
            ((TextView) view.findViewById(this.dateIds[index])).setText(dateParts[1] + "/" + dateParts[2]);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Scans all ten slots; because empty slots hold -1, containsCount(-1) is true whenever a
     * column is unfilled.
     */
    public boolean containsCount(int count) {
        for (int i = 0; i < 10; i++) {
            if (this.counts[i] == count) {
                return true;
            }
        }
        return false;
    }

    /**
     * Disabling forgets the selected index and removes the touch listener; enabling attaches it.
     */
    public void setSelectionEnabled(boolean enabled) {
        if (!enabled) {
            this.selectedIndex = -1;
        }
        updateTouchListener(enabled);
    }

    /**
     * Rebinds from the repository with the key list captured in onCreateView; it does nothing
     * before the view exists.
     */
    public void refresh() {
        View view = getView();
        if (view != null) {
            hideGraphs(view);
            Arrays.fill(this.counts, -1);
            bindGraphs(view);
        }
    }

    /**
     * Clearing selectedIndex first lets selectGraph apply the same index again, so focus is
     * requested and the listener is notified anew; with no selection, the index stays -1.
     */
    public void reselect() {
        int index = this.selectedIndex;
        this.selectedIndex = -1;
        selectGraph(index);
    }

    /**
     * Does nothing when there is no view, when the index is already selected, or when it lies
     * outside 0 to 9.
     */
    public void selectGraph(int index) {
        View view = getView();
        if (view == null || this.selectedIndex == index) {
            return;
        }
        int[] ids = this.focusIds;
        if (index < 0 || index >= ids.length) {
            return;
        }
        this.selectedIndex = index;
        ((ImageView) view.findViewById(ids[index])).requestFocus();
        GraphSelectionListener graphSelectionListener = this.listener;
        if (graphSelectionListener != null) {
            // Always reports focused as true.
            graphSelectionListener.onGraphSelected(this.pageIndex, index, true);
        }
    }

    public void updateTouchListener(boolean enabled) {
        View view = getView();
        if (view != null) {
            (enabled ? view.findViewById(R.id.graphViewArea) : view.findViewById(R.id.graphViewArea)).setOnTouchListener(enabled ? this.touchListener : null);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context must be an AppCompatActivity; the cast throws otherwise. The selection listener is
        // optional.
        this.activity = (AppCompatActivity) context;
        if (context instanceof GraphSelectionListener) {
            this.listener = (GraphSelectionListener) context;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // getArguments must be non-null, as newInstance ensures; a missing key gives page 1.
        this.pageIndex = getArguments().getInt("pageIndex", 1);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        AppLogger.logVerbose(TAG, "onCreateView START");
        if (viewGroup == null) {
            return null;
        }
        View view = layoutInflater.inflate(R.layout.fragment_graph_pager, viewGroup, false);
        // Columns start hidden, so only those with data become visible.
        hideGraphs(view);
        this.repository = RuloState.getInstance();
        // The keys are read only here, so later refresh calls see the same set.
        this.dates = RuloState.sortedKeys(this.repository.getDataMap());
        // Marks every slot empty before bindGraphs fills the bound columns.
        Arrays.fill(this.counts, -1);
        bindGraphs(view);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The listener is dropped so the detached host is no longer called.
        this.listener = null;
    }
}
