package app.schedule.ui;

/**
 * One row of the cleaning mode list: its label, its icon and the cleaning mode it selects.
 */
class CleaningModeItem {
    final int textResId;
    final int iconResId;
    final int mode;

    CleaningModeItem(int textResId, int iconResId, int mode) {
        this.textResId = textResId;
        this.iconResId = iconResId;
        this.mode = mode;
    }
}
