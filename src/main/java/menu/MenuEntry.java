package menu;

/**
 * One row of a menu list shown by MenuAdapter: an item (AppHowToUseItem) or a section gap
 * (MenuSectionEntry).
 */
public abstract class MenuEntry {
}
