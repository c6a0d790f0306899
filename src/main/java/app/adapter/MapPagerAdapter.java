package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.cleanup.summary.MapPagerFragment;

import java.util.ArrayList;

/**
 * Map pages of the cleanup history, one MapPagerFragment per record. Page 0 is the newest record.
 */
public class MapPagerAdapter extends FragmentStatePagerAdapter {

    private final ArrayList<MapPagerFragment> pages = new ArrayList<>();

    public MapPagerAdapter(FragmentManager fm) {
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
        pages.add(MapPagerFragment.newInstance(pages.size()));
    }
}
