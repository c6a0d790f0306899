/*
 * Feeds a fragment pager from AreaPagerFragment pages built from bitmaps. Pages are appended by
 * addItem and later updated in place by index.
 */
package app.gallery;

import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import app.home.AreaPagerFragment;

public class GalleryAdapter extends FragmentStatePagerAdapter {

    private ArrayList<AreaPagerFragment> pages = new ArrayList<>();

    public GalleryAdapter(FragmentManager fm) {
            super(fm);
        }

    /**
     * Number of pagers to show
     */
    @Override
    public int getCount() {
        return pages.size();
    }

    /**
     * Page fragment at the given position
     */
    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    public void addItem(Bitmap bitmap) {
        // The current count is both the new page's index and its insert position, so with 3 pages
        // the new page gets step 3 at the end.
        int step = getCount();
        AreaPagerFragment fragment = AreaPagerFragment.newInstance(step, bitmap);
        pages.add(step, fragment);
    }

    public void clearItems() {
        pages.clear();
    }

    public void setItems(ArrayList<Bitmap> instant) {
        int size = getCount();
        // Pairs page i with bitmap i for existing pages only, so the list must hold at least
        // getCount() bitmaps, and any extras are ignored.
        for (int i = 0; i < size; i++) {
            pages.get(i).setBitmap(instant.get(i));
        }
    }

    public void setPageSelected(int i, boolean b) {
        pages.get(i).setNoAreaInfoVisible(b);
    }

}
