package app.ui.dialog;

/**
 * Receives a tap on the map guide link of {@link SummaryLegendDialog}.
 */
public interface SummaryCallback {
    void onAction();
}
