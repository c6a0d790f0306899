package display;

/**
 * Told by EditAreaSurfaceView after each redraw whether the edited area can be saved.
 */
public interface EditAreaListener {
    void onAreaEdited(boolean isSaveValid);
}
