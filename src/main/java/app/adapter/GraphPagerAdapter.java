package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.cleanup.summary.GraphPagerFragment;

import java.util.ArrayList;

/**
 * Graph pages of the cleanup history, one GraphPagerFragment per ten records.
 */
public class GraphPagerAdapter extends FragmentStatePagerAdapter {

    private final ArrayList<GraphPagerFragment> pages = new ArrayList<>();

    public GraphPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    /**
     * Appends a page whose index is its position.
     */
    public void addPage() {
        pages.add(GraphPagerFragment.newInstance(pages.size()));
    }
}
