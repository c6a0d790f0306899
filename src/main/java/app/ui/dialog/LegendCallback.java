package app.ui.dialog;

/**
 * Receives a tap on the map guide link of {@link LegendDialog}.
 */
public interface LegendCallback {
    void onAction();
}
