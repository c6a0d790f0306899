package app.gallery;

import android.graphics.Bitmap;

import androidx.fragment.app.n_2;
import androidx.fragment.app.o0_2;
import androidx.fragment.app.u0_2;

import java.util.ArrayList;

import app.home.AreaPagerFragment;

public class GalleryAdapter extends u0_2 {

    private ArrayList<AreaPagerFragment> pages = new ArrayList<>();

    public GalleryAdapter(o0_2 fm) {
            super(fm);
        }

    /**
     * Number of pagers to show
     */
    @Override
    public int c() {
        return pages.size();
    }

    /**
     * Page fragment at the given position
     */
    @Override
    public n_2 q(int position) {
        return pages.get(position);
    }

    public void addPage(Bitmap bitmap) {
        // Appending at the current size makes each page's step its own index, starting at 0.
        int step = c();
        AreaPagerFragment fragment = AreaPagerFragment.newInstance(step, bitmap);
        pages.add(step, fragment);
    }

    public void clearPages() {
        pages.clear();
    }

    public void setBitmaps(ArrayList<Bitmap> instant) {
        int size = c();
        // Only as many bitmaps as there are pages are used; a shorter list throws
        // IndexOutOfBoundsException.
        for (int i = 0; i < size; i++) {
            pages.get(i).setBitmap(instant.get(i));
        }
    }

    public void setPageSelected(int i, boolean b) {
        pages.get(i).setNoAreaInfoVisible(b);
    }

}
