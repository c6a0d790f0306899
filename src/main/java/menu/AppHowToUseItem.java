package menu;

/**
 * A clickable menu item. The click listeners pass its id (a menu R.id) to the screen.
 */
public class AppHowToUseItem extends MenuEntry {

    /** Menu id (R.id.menu*). */
    public final int id;

    /** Text of the row. */
    public final String title;

    /** Drawable shown at the start of the row; 0 shows none. */
    public int iconResourceId = 0;

    /** Visibility of the row's accessory indicator (View.VISIBLE, View.INVISIBLE or View.GONE). */
    public int style = 0;

    public AppHowToUseItem(int id, String title) {
        this.id = id;
        this.title = title;
    }
}
