package app.ui.cleaning;

/**
 * おそうじモード選択ダイアログの通知コールバック
 */
public interface CleaningModeCallback {

    /**
     * A mode button was tapped: 0 careful, 1 area, 2 thorough, 3 easy.
     * @param mode the chosen mode
     */
    void onModeSelected(int mode);
}
