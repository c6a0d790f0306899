package menu;

import com.zennolor.GRS830.R;

/**
 * A gap between groups of menu items: a non-clickable row of the given height (dp) and
 * background color.
 */
public class MenuSectionEntry extends MenuEntry {

    /** Height of the gap in dp. */
    public final int height;

    /** Color resource of the gap. */
    public final int colorResId;

    public MenuSectionEntry() {
        this(2, R.color.colorTableBackground);
    }

    public MenuSectionEntry(int height, int colorResId) {
        this.height = height;
        this.colorResId = colorResId;
    }
}
