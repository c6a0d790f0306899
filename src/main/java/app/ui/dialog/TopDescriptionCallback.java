package app.ui.dialog;

/**
 * Receives a tap on the map guide link of {@link TopDescriptionDialog}.
 */
public interface TopDescriptionCallback {
    void onAction();
}
