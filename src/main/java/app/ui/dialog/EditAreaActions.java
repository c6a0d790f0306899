package app.ui.dialog;

/**
 * Receives a tap on the map guide link of {@link EditAreaLegendDialog}.
 */
public interface EditAreaActions {
    void onGuideClick();
}
