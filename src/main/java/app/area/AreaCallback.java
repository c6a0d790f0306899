package app.area;

/**
 * Host side of an area selection fragment (AbstractAreaFragment).
 */
public interface AreaCallback {

    /**
     * The last refresh flagged one or more areas as cleared, because their map data reached the
     * image border.
     */
    void onAreasCleared();

    /**
     * The area edit link was tapped.
     * @param currentArea the area shown (0-7)
     */
    void onEditAreaClicked(int currentArea);
}
